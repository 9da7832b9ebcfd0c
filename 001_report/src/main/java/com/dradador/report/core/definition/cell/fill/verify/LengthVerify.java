/*
 * Character-length verification rule holding a minimum and a maximum length.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 字符长度验证
 */
public class LengthVerify extends Verify {
    /**
     * 最小长度
     */
    private int minLength;
    /**
     * 最大长度
     */
    private int maxLength;

    /**
     * Both lengths are primitive ints, so an unset bound reads as 0 rather than null, unlike the
     * boxed bounds of IntegerVerify; no check ties minLength to maxLength.
     */
    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 获取验证类型
     */
    @Override
    public VerifyType getType() {
        return VerifyType.length;
    }

}
