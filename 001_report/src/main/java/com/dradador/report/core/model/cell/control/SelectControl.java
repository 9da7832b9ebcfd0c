/*
 * Single select control reporting ControlType.select; it extends BindingControl directly, so
 * unlike MultiSelectControl it has no ReturnValue and no select-all flag, only enableEmpty,
 * enableEdit and enableCustom, all false by default.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class SelectControl extends BindingControl {
    private boolean enableEmpty;
    private boolean enableEdit;
    private boolean enableCustom;

    @Override
    public ControlType getType() {
        return ControlType.select;
    }

    public boolean isEnableEmpty() {
        return enableEmpty;
    }

    public void setEnableEmpty(boolean enableEmpty) {
        this.enableEmpty = enableEmpty;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public boolean isEnableCustom() {
        return enableCustom;
    }

    public void setEnableCustom(boolean enableCustom) {
        this.enableCustom = enableCustom;
    }
}
