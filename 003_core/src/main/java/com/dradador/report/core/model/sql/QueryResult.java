/*
 * Pairs a query's field descriptions with its rows, each row a map from column key to value. Both
 * lists are stored as given, and the class has no setters.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.model.dataset.impl.Field;

import java.util.List;
import java.util.Map;

public class QueryResult {
    private List<Field> fields;
    private List<Map<String, Object>> data;

    public QueryResult(List<Field> fields, List<Map<String, Object>> data) {
        this.fields = fields;
        this.data = data;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public List<Field> getFields() {
        return fields;
    }
}
