/*
 * Rule reporting type none; it adds no settings to Verify.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 无验证
 */
public class NoneVerify extends Verify {

    @Override
    public VerifyType getType() {
        return VerifyType.none;
    }

}
