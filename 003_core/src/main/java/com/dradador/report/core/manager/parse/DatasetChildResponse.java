/*
 * Carries the two results of one pass over a dataset element's children, the field list and the
 * sql text, back from DatasetDefinitionParser.parseChildren to its caller.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.dataset.FieldDefinition;

import java.util.List;

class DatasetChildResponse {
    private List<FieldDefinition> fields;
    private String sql;

    public DatasetChildResponse(List<FieldDefinition> fields, String sql) {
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
