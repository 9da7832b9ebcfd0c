package com.dradador.report.core.definition.dataset.impl;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;

/**
 * SQL 数据集定义
 */
public class SqlDatasetDefinition extends DatasetDefinition {
    // 数据源名称
    private String datasource;
    private String sql;

    @Override
    public DatasetType getType() {
        return DatasetType.sql;
    }

    public String getDatasource() {
        return this.datasource;
    }

    public String getSql() {
        return this.sql;
    }

    public void setDatasource(final String datasource) {
        this.datasource = datasource;
    }

    public void setSql(final String sql) {
        this.sql = sql;
    }
}
