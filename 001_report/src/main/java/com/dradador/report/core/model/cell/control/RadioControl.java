/*
 * Radio control reporting ControlType.radio; it takes its options from the inherited binding, but
 * unlike CheckboxControl it has no return value setting, only a label position.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;
import com.dradador.report.core.definition.cell.fill.control.LabelPosition;

public class RadioControl extends BindingControl {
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
