/*
 * Builds a parameterized INSERT statement for one table from field maps. addFields parses each
 * field not flagged auto-increment into parallel column name and value lists. It sets the flagged
 * fields aside in a map from name to id instead. toSql then writes the column list and an equal
 * number of "?" placeholders, and buildValues returns the values in that order.
 */
package com.dradador.report.console.report.fill.sql;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsertSqlMapper extends SqlMapper {

    private List<String> columnNames = new ArrayList<String>();
    private List<Object> columnValues = new ArrayList<Object>();

    /**
     * Maps each auto-increment field's name to its id. These fields get no column and no
     * placeholder in the statement.
     */
    private Map<String, String> autoIncrementFieldsMap = new HashMap<String, String>();

    public InsertSqlMapper(String tableName) {
        super(tableName);
    }

    @Override
    public void addFields(List<Map<String, Object>> fields) {
        for (Map<String, Object> field : fields) {
            String fieldId = (String) field.get("id");
            String fieldName = (String) field.get("name");
            String fieldType = (String) field.get("type");
            Object valueObj = field.get("value");

            String fieldValue = null;
            if (valueObj != null) {
                fieldValue = valueObj.toString();
            }

            // The flag's toString is parsed, so a Boolean true and any case of the string "true"
            // both count. Every other value, and a missing entry, means false.
            boolean autoIncrement = field.get("autoIncrement") == null ? false : Boolean.valueOf(field.get("autoIncrement").toString());
            if (autoIncrement) {
                autoIncrementFieldsMap.put(fieldName, fieldId);
                continue;
            }

            Object value = FieldType.valueOf(fieldType).parseValue(fieldValue);
            columnNames.add(fieldName);
            columnValues.add(value);
        }
    }

    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sqlValues = new StringBuilder();
        sb.append("INSERT INTO " + this.tableName + "");

        sqlValues.append(" VALUES(");

        sb.append("(");
        // Column names and placeholders grow together. Example: columns a and b on table t give
        // "INSERT INTO t(a,b) VALUES(?,?)".
        for (int i = 0; i < columnNames.size(); i++) {
            String item = columnNames.get(i);
            if (i > 0) {
                sb.append(",");
                sqlValues.append(",");
            }
            sb.append(item);
            sqlValues.append("?");
        }
        sb.append(")");
        sqlValues.append(")");
        return sb.toString() + sqlValues.toString();
    }

    @Override
    public List<Object> buildValues() {
        return columnValues;
    }

    public Map<String, String> getAutoIncrementFieldsMap() {
        return autoIncrementFieldsMap;
    }
}
