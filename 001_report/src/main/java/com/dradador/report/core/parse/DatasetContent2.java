/*
 * Value pair returned by DatasetParser.parseContent: the field definitions and the sql child text
 * read from one dataset element, where the sql text may be null.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.definition.dataset.FieldDefinition;

import java.util.List;

class DatasetContent2 {
    private List<FieldDefinition> fields;
    private String sql;

    public DatasetContent2(List<FieldDefinition> fields, String sql) {
        this.fields = fields;
        this.sql = sql;
    }

    public List<FieldDefinition> getFields() {
        return fields;
    }

    public String getSql() {
        return sql;
    }
}
