/*
 * Common contract for fill-control bindings, whose implementations report which BindingType they
 * are.
 */
package com.dradador.report.core.definition.cell.fill.control.binding;

public interface BindingDefinition {

    BindingType getType();

}
