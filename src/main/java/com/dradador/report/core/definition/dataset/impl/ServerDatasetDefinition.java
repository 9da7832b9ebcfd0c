package com.dradador.report.core.definition.dataset.impl;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;

/**
 * 服务器数据源上的 SQL 数据集定义
 */
public class ServerDatasetDefinition extends DatasetDefinition {
    // 服务器数据源ID
    private String datasourceId;
    // 服务器数据源名称
    private String datasource;
    private String sql;

    @Override
    public DatasetType getType() {
        return DatasetType.server;
    }

    public String getDatasourceId() {
        return this.datasourceId;
    }

    public String getDatasource() {
        return this.datasource;
    }

    public String getSql() {
        return this.sql;
    }

    public void setDatasourceId(final String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setDatasource(final String datasource) {
        this.datasource = datasource;
    }

    public void setSql(final String sql) {
        this.sql = sql;
    }
}
