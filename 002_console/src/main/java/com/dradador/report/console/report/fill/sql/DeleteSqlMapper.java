/*
 * Builds a parameterized DELETE statement that removes rows matched by their primary-key columns.
 * addFields splits the incoming field maps into key and non-key name/value lists. toSql then
 * writes one "name=?" condition per key column, and buildValues returns the key values in the same
 * order, so placeholders and bind values line up. With no key field, toSql returns null.
 */
package com.dradador.report.console.report.fill.sql;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteSqlMapper extends SqlMapper {

    /**
     * Key names and their parsed values are parallel lists: index i of one belongs to index i of
     * the other.
     */
    private List<String> primaryKeyNames = new ArrayList<String>();
    private List<Object> primaryKeyValues = new ArrayList<Object>();

    private List<String> fieldNames = new ArrayList<String>();
    private List<Object> fieldValues = new ArrayList<Object>();

    public DeleteSqlMapper(String tableName) {
        super(tableName);
    }

    /**
     * Each field map must carry name, type, value and a Boolean primaryKey entry. Nothing clears
     * the lists, so repeated calls append to what earlier calls collected.
     */
    @Override
    public void addFields(List<Map<String, Object>> fields) {
        for (Map<String, Object> field : fields) {
            String fieldName = (String) field.get("name");
            String fieldType = (String) field.get("type");
            Object valueObj = field.get("value");

            String fieldValue = null;
            if (valueObj != null) {
                fieldValue = valueObj.toString();
            }

            Boolean primaryKey = (Boolean) field.get("primaryKey");
            // The type name selects a FieldType whose parseValue turns the string form of the
            // value, or null, into the bind value.
            Object value = FieldType.valueOf(fieldType).parseValue(fieldValue);
            if (primaryKey) {
                primaryKeyNames.add(fieldName);
                primaryKeyValues.add(value);
            } else {
                fieldNames.add(fieldName);
                fieldValues.add(value);
            }
        }
    }

    @Override
    public String toSql() {
        // 如果不存在主键，那么就无法删除
        if (primaryKeyNames.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM " + this.tableName + " WHERE ");

        if (primaryKeyNames.size() > 0) {
            // Example: keys id and org on table t give "DELETE FROM t WHERE id=? and org=?".
            for (int i = 0; i < primaryKeyNames.size(); i++) {
                String item = primaryKeyNames.get(i);
                if (i > 0) {
                    sb.append(" and ");
                }
                sb.append(item);
                sb.append("=?");
            }
        } else {
            for (int i = 0; i < fieldNames.size(); i++) {
                String item = fieldNames.get(i);
                if (i > 0) {
                    sb.append(" and ");
                }
                sb.append(item);
                sb.append("=?");
            }
        }
        return sb.toString();
    }

    @Override
    public List<Object> buildValues() {
        // The internal list itself is returned, in key order, matching the placeholders toSql
        // wrote.
        if (primaryKeyNames.size() > 0) {
            return primaryKeyValues;
        }
        return fieldValues;
    }
}
