/*
 * Base for controls whose data come from a BindingDefinition, and the binding stays null until
 * setBinding is called. The radio, select and multi-value controls extend it.
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;

/**
 * 绑定类型控件
 */
public abstract class BindingControlDefinition extends ControlDefinition {

    private BindingDefinition binding;

    public BindingDefinition getBinding() {
        return binding;
    }

    public void setBinding(BindingDefinition binding) {
        this.binding = binding;
    }
}
