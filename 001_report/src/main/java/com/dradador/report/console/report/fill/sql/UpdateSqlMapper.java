/*
 * Builds a parameterised UPDATE statement that sets every non-key field and filters on every
 * primary-key field, together with the matching value list.
 */
package com.dradador.report.console.report.fill.sql;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateSqlMapper extends SqlMapper {
	private List<String> keyNames = new ArrayList<>();
	private List<Object> keyValues = new ArrayList<>();

	private List<String> columnNames = new ArrayList<>();
	private List<Object> columnValues = new ArrayList<>();

	public UpdateSqlMapper(String table) {
		super(table);
	}

	@Override
	public void addFields(List<Map<String, Object>> fields) {
		// Each map is parsed by its FieldType and split by its primaryKey flag into the column
		// lists or the key lists.
		for (Map<String, Object> map : fields) {
			String name = (String) map.get("name");
			String type = (String) map.get("type");
			String temp = null;
			Object obj = map.get("value");
			if (obj != null) {
				temp = obj.toString();
			}
			Boolean p = (Boolean) map.get("primaryKey");

			Object value = FieldType.valueOf(type).parseValue(temp);

			if (p) {
				this.keyNames.add(name);
				this.keyValues.add(value);
			} else {
				this.columnNames.add(name);
				this.columnValues.add(value);
			}
		}
	}

	@Override
	public String toSql() {
		// Without any key field the method returns null instead of an unfiltered UPDATE.
		if (this.keyNames.size() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + this.table + " SET ");

		for (int i = 0; i < this.columnNames.size(); ++i) {
			String column = this.columnNames.get(i);

			if (i > 0) {
				sb.append(",");
			}

			sb.append(column);
			sb.append("=?");
		}

		sb.append(" where ");

		// A column name and a key id give UPDATE t SET name=? where id=?.
		for (int i = 0; i < this.keyNames.size(); ++i) {
			String column = this.keyNames.get(i);

			if (i > 0) {
				sb.append(" and ");
			}

			sb.append(column);
			sb.append("=?");
		}

		return sb.toString();
	}

	@Override
	public List<Object> buildValues() {
		// Values follow placeholder order, set columns first and then keys; each call returns a
		// new list.
		List result = new ArrayList(this.columnValues);
		result.addAll(this.keyValues);
		return result;
	}
}
