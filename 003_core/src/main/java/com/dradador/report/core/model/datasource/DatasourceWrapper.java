/*
 * Pairs a built DataSource with the definition it came from and, optionally, a SQL text, so
 * providers can later destroy it and callers can read its name.
 */
package com.dradador.report.core.model.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;

import javax.sql.DataSource;

/**
 * 带定义的数据源
 *
 */
public class DatasourceWrapper {

    private DatasourceDefinition definition;
    private DataSource datasource;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String sql;

    public DatasourceWrapper(DatasourceDefinition def, DataSource datasource) {
        this.definition = def;
        this.datasource = datasource;
        this.definition = def;
    }

    public DatasourceWrapper(DatasourceDefinition def, DataSource datasource, String sql) {
        this.definition = def;
        this.datasource = datasource;
        this.definition = def;
        this.sql = sql;
    }

    /**
     * Needs a non-null definition, else it throws NullPointerException.
     */
    public String getName() {
        return this.definition.getName();
    }

    public DataSource getDatasource() {
        return datasource;
    }

    public DatasourceDefinition getDef() {
        return definition;
    }

    public String getSql() {
        return sql;
    }
}
