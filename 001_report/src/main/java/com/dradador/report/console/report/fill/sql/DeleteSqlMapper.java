/*
 * Builds a parameterised DELETE statement and its bound values from a list of field maps; callers
 * run addFields first, then toSql and buildValues, whose value order matches the placeholders.
 */
package com.dradador.report.console.report.fill.sql;

import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteSqlMapper extends SqlMapper {

	private List<String> keyNames = new ArrayList<>();
	private List<Object> keyValues = new ArrayList<>();

	private List<String> columnNames = new ArrayList<>();
	private List<Object> columnValues = new ArrayList<>();

	public DeleteSqlMapper(String table) {
		super(table);
	}

	@Override
	public void addFields(List<Map<String, Object>> fields) {
		// Each field map carries name, type, value and primaryKey; the raw value is turned into
		// text, parsed by its FieldType, and the field lands in either the key lists or the column
		// lists.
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
		// Without a key field there is no statement: null is returned instead of a DELETE with an
		// empty condition.
		if (this.keyNames.size() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM " + this.table + " WHERE ");

		if (this.keyNames.size() > 0) {
			for (int i = 0; i < this.keyNames.size(); ++i) {
				String column = this.keyNames.get(i);

				if (i > 0) {
					sb.append(" and ");
				}

				// Keys id and code on table t yield DELETE FROM t WHERE id=? and code=?.
				sb.append(column).append("=?");
			}
		} else {
			for (int i = 0; i < this.columnNames.size(); ++i) {
				String column = this.columnNames.get(i);

				if (i > 0) {
					sb.append(" and ");
				}

				sb.append(column).append("=?");
			}
		}

		return sb.toString();
	}

	@Override
	public List<Object> buildValues() {
		if (this.keyNames.size() > 0) {
			return this.keyValues;
		} else {
			return this.columnValues;
		}
	}
}
