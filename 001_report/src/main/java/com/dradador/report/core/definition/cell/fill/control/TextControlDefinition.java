/*
 * Text input settings with an empty-value flag and an optional Verify check. The password and
 * textarea controls inherit both and only override getType().
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 文本控件
 */
public class TextControlDefinition extends ControlDefinition {

    //是否允许为空
    private boolean enableEmpty;
    /**
     * The field is null when no check is configured, and a control holds at most one Verify.
     */
    private Verify verify;

    @Override
    public ControlType getType() {
        return ControlType.text;
    }

    public boolean isEnableEmpty() {
        return enableEmpty;
    }

    public void setEnableEmpty(boolean enableEmpty) {
        this.enableEmpty = enableEmpty;
    }

    public Verify getVerify() {
        return verify;
    }

    public void setVerify(Verify verify) {
        this.verify = verify;
    }
}
