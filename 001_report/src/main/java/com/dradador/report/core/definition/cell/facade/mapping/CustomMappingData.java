/*
 * One immutable pair in a custom mapping list, made of a label and a value that are set only
 * through the constructor.
 */
package com.dradador.report.core.definition.cell.facade.mapping;

/**
 * 自定义映射值
 */
public class CustomMappingData {

    private String label;

    private String value;

    public CustomMappingData(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
