/*
 * Button control that reports ControlType.button and carries a label and an icon string; it
 * extends Control directly, so it has no binding or return value.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class ButtonControl extends Control {
    private String label;
    private String icon;

    @Override
    public ControlType getType() {
        return ControlType.button;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
