/*
 * Reuses the min and max bounds of IntegerVerify unchanged; only the reported type, decimal,
 * differs.
 */
package com.dradador.report.core.definition.cell.fill.verify;

/**
 * 小数验证
 */
public class DecimalVerify extends IntegerVerify {

    /**
     * 获取验证类型
     */
    @Override
    public VerifyType getType() {
        return VerifyType.decimal;
    }
}
