/*
 * Multi-select control reporting ControlType.multiselect; it takes its binding and return value
 * from ReturnMultiValueControl and adds four boolean flags, all false until set.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class MultiSelectControl extends ReturnMultiValueControl {
    private boolean enableEmpty;
    private boolean enableEdit;
    private boolean enableCustom;
    /**
     * CheckboxControl has a flag with the same name, but each class holds its own copy rather than
     * inheriting a shared one.
     */
    private boolean showSelectAll;

    @Override
    public ControlType getType() {
        return ControlType.multiselect;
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

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }
}
