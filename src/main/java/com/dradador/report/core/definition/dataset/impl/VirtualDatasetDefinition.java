package com.dradador.report.core.definition.dataset.impl;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;

/**
 * 虚拟数据集定义：引用服务器数据源下已保存的数据集
 */
public class VirtualDatasetDefinition extends DatasetDefinition {
    // 服务器数据源ID
    private String datasourceId;
    // 服务器数据源名称
    private String datasource;
    // 服务器数据集ID
    private String datasetId;

    @Override
    public DatasetType getType() {
        return DatasetType.virtual;
    }

    public String getDatasourceId() {
        return this.datasourceId;
    }

    public String getDatasource() {
        return this.datasource;
    }

    public String getDatasetId() {
        return this.datasetId;
    }

    public void setDatasourceId(final String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setDatasource(final String datasource) {
        this.datasource = datasource;
    }

    public void setDatasetId(final String datasetId) {
        this.datasetId = datasetId;
    }
}
