/*
 * An immutable pair of a field name and its FieldType; both are set only in the constructor.
 */
package com.dradador.report.core.model.dataset.impl;

/**
 * 数据集字段
 */
public class Field {
    private String name;
    private FieldType type;

    public Field(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }
}
