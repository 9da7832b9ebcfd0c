package com.dradador.report.core.model.dashboard;

import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 编译后的仪表板：模板加上它的数据源与数据集，按文件缓存。
 */
public class Dashboard {

    private final DashboardTemplate template;

    private final long timestamp;

    private final Map<String, DatasourceWrapper> datasourceMap = new HashMap<>();

    private final Map<String, Dataset> datasetMap = new HashMap<>();

    public Dashboard(DashboardTemplate template, long timestamp) {
        this.template = template;
        this.timestamp = timestamp;
    }

    /**
     * 释放仪表板自己创建的数据源
     */
    public void destroy() {
        for (DatasourceWrapper wrapper : datasourceMap.values()) {
            DatasourceBuilder.ins.getDatasourceProvider(wrapper.getDef()).destroyDatasource(wrapper);
        }
    }

    public DashboardTemplate getTemplate() {
        return template;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, DatasourceWrapper> getDatasourceMap() {
        return datasourceMap;
    }

    public Map<String, Dataset> getDatasetMap() {
        return datasetMap;
    }
}
