/*
 * Binding whose options are a fixed list of CustomData entries given at construction; it reports
 * BindingType.custom.
 */
package com.dradador.report.core.model.cell.control.binding;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingType;
import com.dradador.report.core.definition.cell.fill.control.binding.CustomData;

import java.util.List;

public class CustomBinding implements Binding {
    /**
     * Kept as the reference passed in, with no setter, so the list only changes through the
     * caller's reference.
     */
    private List<CustomData> customData;

    public CustomBinding(List<CustomData> customData) {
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
