/*
 * Binding of type custom whose option items are a fixed list of label and value pairs supplied at
 * construction.
 */
package com.dradador.report.core.definition.cell.fill.control.binding;

import java.util.List;

public class CustomBindingDefinition implements BindingDefinition {

    private List<CustomData> customData;

    /**
     * The list is kept as passed, with no copy, so later changes to it show through getCustomData.
     */
    public CustomBindingDefinition(List<CustomData> customData) {
        this.customData = customData;
    }

    @Override
    public BindingType getType() {
        return BindingType.custom;
    }

    public List<CustomData> getCustomData() {
        return customData;
    }
}
