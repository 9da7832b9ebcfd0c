/*
 * Base for statement builders bound to one table: callers add field maps, then take SQL text from
 * toSql and its bind values from buildValues.
 */
package com.dradador.report.console.report.fill.sql;

import java.util.List;
import java.util.Map;

public abstract class SqlMapper {
    protected String tableName;

    public SqlMapper(String tableName) {
        this.tableName = tableName;
    }

    public abstract void addFields(List<Map<String, Object>> params);

    public abstract String toSql();

    public abstract List<Object> buildValues();
}
