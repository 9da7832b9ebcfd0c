/*
 * Single-value bound drop-down with three flags for empty values, editing and custom data, each
 * defaulting to false, and it reports the select type. It has no return-value setting, and the
 * multi-value variant is MultiSelectControlDefinition, which is not its subclass.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 下拉框控件
 */
public class SelectControlDefinition extends BindingControlDefinition {

    //是否允许为空
    private boolean enableEmpty;
    //是否允许编辑
    private boolean enableEdit;
    //是否启动自定义数据
    private boolean enableCustom;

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

    @Override
    public ControlType getType() {
        return ControlType.select;
    }
}
