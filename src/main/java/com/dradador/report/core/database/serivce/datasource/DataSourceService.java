package com.dradador.report.core.database.serivce.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端数据源与服务端（虚拟）数据集的访问入口。
 * 本安装的存储库中没有登记服务端数据源和数据集，查询时按“不存在”报告。
 */
public class DataSourceService {

    public static final DataSourceService ins = new DataSourceService();

    private DataSourceService() {
    }

    /**
     * 租户可用的服务端数据源
     */
    public List<DatasourceDefinition> loadDataSources(String tenantId) {
        return new ArrayList<>();
    }

    /**
     * 服务端数据源下的数据集
     */
    public List<Object> loadDatasets(String datasourceId) {
        return new ArrayList<>();
    }

    public DatasourceDefinition loadDatasource(String id) {
        throw new InfoException("服务端数据源【" + id + "】不存在");
    }

    public QueryResult querySql(String datasourceId, String sql, SqlBuilder builder, ExecutionContext context, int maxRows) {
        throw new InfoException("服务端数据源【" + datasourceId + "】不存在");
    }

    public QueryResult queryDataset(String datasetId, SqlBuilder builder, ExecutionContext context) {
        return queryDataset(datasetId, builder, context, 0);
    }

    public QueryResult queryDataset(String datasetId, SqlBuilder builder, ExecutionContext context, int maxRows) {
        throw new InfoException("服务端数据集【" + datasetId + "】不存在");
    }
}
