/*
 * Datetime control reporting ControlType.datetime; it has the same enableEmpty flag as DateControl
 * but subclasses Control directly, not DateControl.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class DatetimeControl extends Control {
    private boolean enableEmpty;

    @Override
    public ControlType getType() {
        return ControlType.datetime;
    }

    public boolean isEnableEmpty() {
        return enableEmpty;
    }

    public void setEnableEmpty(boolean enableEmpty) {
        this.enableEmpty = enableEmpty;
    }
}
