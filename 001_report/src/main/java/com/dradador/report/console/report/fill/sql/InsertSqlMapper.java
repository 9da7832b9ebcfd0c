/*
 * Builds a parameterised INSERT statement from field maps and leaves out auto-increment fields,
 * mapping each such field's name to its id so callers can read them afterwards.
 */
package com.dradador.report.console.report.fill.sql;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsertSqlMapper extends SqlMapper {
	private List<String> columnNames = new ArrayList<>();

	private List<Object> values = new ArrayList<>();

	private Map<String, String> autoIncrementFields = new HashMap<>();

	public InsertSqlMapper(String table) {
		super(table);
	}

	@Override
	public void addFields(List<Map<String, Object>> fields) {
		for (Map<String, Object> map : fields) {
			String id = (String) map.get("id");
			String name = (String) map.get("name");
			String type = (String) map.get("type");
			String temp = null;
			Object obj = map.get("value");
			if (obj != null) {
				temp = obj.toString();
			}

			Object i = map.get("autoIncrement");

			// The autoIncrement flag may be a Boolean or a string; any value whose text equals
			// true, ignoring case, skips the column and records name to id instead of a value.
			if (i != null && Boolean.valueOf(i.toString())) {
				this.autoIncrementFields.put(name, id);
				continue;
			}

			Object value = FieldType.valueOf(type).parseValue(temp);

			this.columnNames.add(name);
			this.values.add(value);
		}
	}

	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		StringBuilder vb = new StringBuilder();
		sb.append("INSERT INTO " + this.table + "");
		vb.append(" VALUES(");
		sb.append("(");

		// Columns and placeholders grow in step: columns a and b give INSERT INTO t(a,b)
		// VALUES(?,?), and the values keep the same order.
		for (int i = 0; i < this.columnNames.size(); ++i) {
			String column = this.columnNames.get(i);

			if (i > 0) {
				sb.append(",");
				vb.append(",");
			}

			sb.append(column);
			vb.append("?");
		}

		sb.append(")");
		vb.append(")");

		return sb.toString() + vb.toString();
	}

	@Override
	public List<Object> buildValues() {
		// Returns the live list, in the column order that toSql uses.
		return this.values;
	}

	public Map<String, String> getAutoIncrementFieldsMap() {
		return this.autoIncrementFields;
	}
}
