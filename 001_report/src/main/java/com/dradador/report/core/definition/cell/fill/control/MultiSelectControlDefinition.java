/*
 * Multi-value bound control with the same empty, edit and custom-data flags as the select control
 * plus a select-all flag. It extends ReturnMultiValueControlDefinition rather than
 * SelectControlDefinition, so it also carries a return-value setting but is not a subtype of the
 * select control.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 多选框控件
 */
public class MultiSelectControlDefinition extends ReturnMultiValueControlDefinition {

    //是否允许为空
    private boolean enableEmpty;
    //是否允许编辑
    private boolean enableEdit;
    //是否启动自定义数据
    private boolean enableCustom;

    /**
     * All four flags are primitive booleans that default to false.
     */
    private boolean showSelectAll;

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

    @Override
    public ControlType getType() {
        return ControlType.multiselect;
    }
}
