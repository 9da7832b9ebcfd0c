/*
 * An SQL-backed dataset: it pairs the SqlExecutor built from the definition's SQL with the
 * DataSource and computed fields it inherits. DatasetBuilder makes it for both SQL and server
 * definitions.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.dataset.DatabaseDataset;
import com.dradador.report.core.model.sql.SqlExecutor;

import java.util.Map;

import javax.sql.DataSource;

/**
 * sql数据集
 */
public class SqlDataset extends DatabaseDataset {
    /**
     * Set only in the constructor; callers get this same executor from getSql.
     */
    private SqlExecutor sql;

    public SqlDataset(String name, SqlExecutor sql, DataSource datasource, Map<String, Expression> computedFieldMap) {
        super(name, datasource, computedFieldMap);
        this.sql = sql;
    }

    public SqlExecutor getSql() {
        return sql;
    }
}
