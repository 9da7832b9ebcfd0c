package com.dradador.report.core.definition.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集定义
 */
public abstract class DatasetDefinition {
    private String name;
    private List<FieldDefinition> fields = new ArrayList<>();

    public abstract DatasetType getType();

    public String getName() {
        return this.name;
    }

    public List<FieldDefinition> getFields() {
        return this.fields;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setFields(final List<FieldDefinition> fields) {
        this.fields = fields;
    }
}
