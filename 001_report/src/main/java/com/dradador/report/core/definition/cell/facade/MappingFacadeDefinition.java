/*
 * Base for value-mapping cell settings, where every subclass reports the mapping facade type and
 * getMappingType() tells whether pairs come from a dataset or a custom list.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 映射值单元格设置定义
 */
public abstract class MappingFacadeDefinition implements FacadeDefinition {

    /**
     * Set once in the constructor and never changed afterwards, since there is no setter.
     */
    private boolean showOriginalValueOnMappingFail;

    public MappingFacadeDefinition(boolean showOriginalValueOnMappingFail) {
        this.showOriginalValueOnMappingFail = showOriginalValueOnMappingFail;
    }

    @Override
    public FacadeType getType() {
        return FacadeType.mapping;
    }

    public abstract MappingType getMappingType();

    public boolean isShowOriginalValueOnMappingFail() {
        return showOriginalValueOnMappingFail;
    }
}
