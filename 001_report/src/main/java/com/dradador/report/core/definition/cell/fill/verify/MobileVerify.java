/*
 * Verification rule with no settings of its own; it only reports the mobile type.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 手机号验证
 */
public class MobileVerify extends Verify {

    @Override
    public VerifyType getType() {
        return VerifyType.mobile;
    }

}
