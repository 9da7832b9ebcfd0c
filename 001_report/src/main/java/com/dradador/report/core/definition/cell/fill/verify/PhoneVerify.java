/*
 * Phone verification rule that also carries a style string.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 联系电话验证
 */
public class PhoneVerify extends Verify {

    /**
     * style is stored and returned as given; nothing in this class interprets it.
     */
    private String style;

    @Override
    public VerifyType getType() {
        return VerifyType.phone;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
