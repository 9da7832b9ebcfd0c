/*
 * Verification rule with no settings of its own; it only reports the id type.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 身份证验证
 */
public class IdVerify extends Verify {

    @Override
    public VerifyType getType() {
        return VerifyType.id;
    }

}
