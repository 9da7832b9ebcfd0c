/*
 * Text input control reporting ControlType.text, holding an enableEmpty flag and a Verify setting;
 * PasswordControl and TextareaControl subclass it to reuse both while changing the type.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.Verify;
import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class TextControl extends Control {
    private boolean enableEmpty;
    /**
     * Null until set.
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
