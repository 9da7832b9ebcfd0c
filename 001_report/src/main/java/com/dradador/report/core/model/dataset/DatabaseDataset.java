/*
 * Dataset that also carries the JDBC DataSource its rows are read from, while the parent class
 * keeps the name and computed fields.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.expression.model.ReportExpression;

import java.util.Map;

import javax.sql.DataSource;

public class DatabaseDataset extends Dataset {
    private DataSource dataSource;

    public DatabaseDataset(String name, DataSource dataSource, Map<String, ReportExpression> computedFieldMap) {
        super(name, computedFieldMap);
        this.dataSource = dataSource;
    }

    public DataSource getDatasource() {
        return dataSource;
    }
}
