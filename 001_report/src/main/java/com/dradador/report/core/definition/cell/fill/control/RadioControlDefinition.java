/*
 * Single-value bound control with a binding and a label position (null until set), reported as the
 * radio type. Unlike the checkbox it has no return-value setting.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * Radio控件
 */
public class RadioControlDefinition extends BindingControlDefinition {

    private LabelPosition labelPosition;

    @Override
    public ControlType getType() {
        return ControlType.radio;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }
}
