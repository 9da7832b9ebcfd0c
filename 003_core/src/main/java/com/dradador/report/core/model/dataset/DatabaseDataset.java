/*
 * A dataset that also keeps the DataSource it reads from; the name and computed fields are handled
 * by Dataset.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.expression.model.Expression;

import java.util.Map;

import javax.sql.DataSource;

/**
 * 基于数据库的数据集
 */
public class DatabaseDataset extends Dataset {
    /**
     * Set only in the constructor; there is no setter.
     */
    private DataSource datasource;

    public DatabaseDataset(String name, DataSource datasource, Map<String, Expression> computedFieldMap) {
        super(name, computedFieldMap);
        this.datasource = datasource;
    }

    public DataSource getDatasource() {
        return datasource;
    }
}
