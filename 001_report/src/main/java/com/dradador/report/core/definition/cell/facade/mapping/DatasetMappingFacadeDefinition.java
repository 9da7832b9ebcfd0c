/*
 * Mapping settings whose pairs come from a dataset, identified by the dataset name plus the names
 * of its label field and value field, and reported as the dataset mapping type. Only the fail
 * behaviour goes through the constructor, while the three names are set afterwards and stay null
 * until then.
 */
package com.dradador.report.core.definition.cell.facade.mapping;

import com.dradador.report.core.definition.cell.facade.MappingFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.MappingType;

/**
 * 数据集映射值单元格设置定义
 */
public class DatasetMappingFacadeDefinition extends MappingFacadeDefinition {

    public DatasetMappingFacadeDefinition(boolean showOriginalValueOnMappingFail) {
        super(showOriginalValueOnMappingFail);
    }

    private String dataset;

    private String labelField;

    private String valueField;

    @Override
    public MappingType getMappingType() {
        return MappingType.dataset;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
