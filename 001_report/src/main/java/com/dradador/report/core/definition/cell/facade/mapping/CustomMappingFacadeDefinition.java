/*
 * Mapping settings whose label/value pairs come from a list held on the definition itself,
 * reported as the custom mapping type.
 */
package com.dradador.report.core.definition.cell.facade.mapping;

import com.dradador.report.core.definition.cell.facade.MappingFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.MappingType;

import java.util.List;

/**
 * 自定义映射值单元格设置定义
 */
public class CustomMappingFacadeDefinition extends MappingFacadeDefinition {

    /**
     * The list stays null until setCustomMappingData is called, and the setter stores the caller's
     * list rather than a copy, so later changes to that list show here.
     */
    private List<CustomMappingData> customMappingData;

    public CustomMappingFacadeDefinition(boolean showOriginalValueOnMappingFail) {
        super(showOriginalValueOnMappingFail);
    }

    @Override
    public MappingType getMappingType() {
        return MappingType.custom;
    }

    public List<CustomMappingData> getCustomMappingData() {
        return customMappingData;
    }

    public void setCustomMappingData(List<CustomMappingData> customMappingData) {
        this.customMappingData = customMappingData;
    }
}
