/*
 * Base for statement builders: subclasses collect fields, then toSql gives the text and
 * buildValues the values for its placeholders, in order.
 */
package com.dradador.report.console.report.fill.sql;

import java.util.List;
import java.util.Map;

public abstract class SqlMapper {
	protected String table;

	public SqlMapper(String table) {
		this.table = table;
	}

	public abstract void addFields(List<Map<String, Object>> fields);

	public abstract String toSql();

	public abstract List<Object> buildValues();
}
