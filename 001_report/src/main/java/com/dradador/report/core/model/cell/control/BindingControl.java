/*
 * Abstract base for controls whose options come from a Binding, holding one for subclasses such as
 * radio and select controls.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.model.cell.control.binding.Binding;

public abstract class BindingControl extends Control {
    /**
     * Null until setBinding is called; no default binding is created.
     */
    private Binding binding;

    public Binding getBinding() {
        return binding;
    }

    public void setBinding(Binding binding) {
        this.binding = binding;
    }
}
