/*
 * Checkbox control that is a multi-value bound control, adds a select-all flag and a label
 * position, and reports the checkbox type.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * CheckBox控件
 */
public class CheckboxControlDefinition extends ReturnMultiValueControlDefinition {

    /**
     * The flag defaults to false, and labelPosition has no default, so it stays null until set.
     */
    private boolean showSelectAll;

    private LabelPosition labelPosition;

    @Override
    public ControlType getType() {
        return ControlType.checkbox;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }
}
