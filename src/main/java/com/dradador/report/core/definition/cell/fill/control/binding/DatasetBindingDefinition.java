package com.dradador.report.core.definition.cell.fill.control.binding;

/**
 * 绑定到数据集的控件数据定义。
 */
public class DatasetBindingDefinition implements BindingDefinition {
    private String dataset;
    private String labelField;
    private String valueField;
    private boolean distinct;

    public DatasetBindingDefinition(String dataset, String labelField, String valueField, boolean distinct) {
        this.dataset = dataset;
        this.labelField = labelField;
        this.valueField = valueField;
        this.distinct = distinct;
    }

    @Override
    public BindingType getType() {
        return BindingType.dataset;
    }

    public String getDataset() {
        return this.dataset;
    }

    public String getLabelField() {
        return this.labelField;
    }

    public String getValueField() {
        return this.valueField;
    }

    public boolean isDistinct() {
        return this.distinct;
    }
}
