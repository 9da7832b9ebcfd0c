/*
 * Verification rule with no settings of its own; it only reports the email type.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * Email验证
 */
public class EmailVerify extends Verify {

    @Override
    public VerifyType getType() {
        return VerifyType.email;
    }

}
