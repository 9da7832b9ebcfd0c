/*
 * Holds an integer cell check's lower and upper bounds as plain Number fields and always reports
 * its type as the integer verify type.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 整数验证
 */
public class IntegerVerify extends Verify {
    /**
     * 最小值
     */
    private Number min;
    /**
     * 最大值
     */
    private Number max;

    public Number getMin() {
        return min;
    }

    /**
     * Stored as given, with no range or null check in this class.
     */
    public void setMin(Number min) {
        this.min = min;
    }

    public Number getMax() {
        return max;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    /**
     * 获取验证类型
     */
    @Override
    public VerifyType getType() {
        // Constant, so the reported type is the same whatever bounds are set.
        return VerifyType.integer;
    }

}
