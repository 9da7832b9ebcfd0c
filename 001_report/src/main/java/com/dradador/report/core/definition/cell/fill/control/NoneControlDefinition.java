/*
 * Control settings that mean no input control, where only visibility and events apply, and it
 * reports the none type.
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;

/**
 * 无可用控件
 */
public class NoneControlDefinition extends ControlDefinition {

    @Override
    public ControlType getType() {
        return ControlType.none;
    }
}
