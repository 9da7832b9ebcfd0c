/*
 * Integer verification rule with optional lower and upper bounds, which DecimalVerify inherits as
 * well.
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
    private Integer min;
    /**
     * 最大值
     */
    private Integer max;

    /**
     * Bounds are boxed Integers, so either stays null until set, and no ordering between min and
     * max is enforced here.
     */
    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    /**
     * 获取验证类型
     */
    @Override
    public VerifyType getType() {
        return VerifyType.integer;
    }

}
