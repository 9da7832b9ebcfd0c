/*
 * Database dataset that pairs a compiled SQL statement with the DataSource it runs against; the
 * builder creates one for both SQL and server dataset definitions.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.model.dataset.DatabaseDataset;
import com.dradador.report.core.model.sql.ReportSqlExecutor;

import java.util.Map;

import javax.sql.DataSource;

public class SqlDataset extends DatabaseDataset {

    private ReportSqlExecutor sql;

    public SqlDataset(String name, ReportSqlExecutor sql, DataSource dataSource, Map<String, ReportExpression> computedFieldMap){
        super(name, dataSource, computedFieldMap);
        this.sql = sql;
    }

    public ReportSqlExecutor getSql() {
        return sql;
    }
}
