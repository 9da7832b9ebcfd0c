/*
 * Source of a bound control's options, identified by its BindingType.
 */
package com.dradador.report.core.model.cell.control.binding;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingType;

public interface Binding {
    BindingType getType();
}
