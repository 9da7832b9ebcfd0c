/*
 * Checkbox control reporting ControlType.checkbox; through ReturnMultiValueControl it inherits a
 * binding and a return value, and adds a label position and a select-all flag.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;
import com.dradador.report.core.definition.cell.fill.control.LabelPosition;

public class CheckboxControl extends ReturnMultiValueControl {
    private LabelPosition labelPosition;
    /**
     * Primitive flag, so it is false until set.
     */
    private boolean showSelectAll;

    @Override
    public ControlType getType() {
        return ControlType.checkbox;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }
}
