package com.dradador.report.core.model;

import com.dradador.report.core.model.cell.control.Control;

/**
 * 单元格上的填报控件
 */
public class CellControl {
    private final String name;

    private final Control control;

    public CellControl(String name, Control control) {
        this.name = name;
        this.control = control;
    }

    public String getName() {
        return name;
    }

    public Control getControl() {
        return control;
    }
}
