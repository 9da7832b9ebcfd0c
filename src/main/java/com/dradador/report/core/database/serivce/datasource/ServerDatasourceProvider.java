package com.dradador.report.core.database.serivce.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.model.datasource.DatasourceProvider;
import com.dradador.report.core.model.datasource.DatasourceWrapper;

import javax.sql.DataSource;

/**
 * 报表引用的服务端数据源（ServerDatasourceDefinition）：取服务端保留的连接池
 */
public class ServerDatasourceProvider implements DatasourceProvider {

    public static final ServerDatasourceProvider ins = new ServerDatasourceProvider();

    private ServerDatasourceProvider() {
    }

    @Override
    public DataSource buildDatasource(DatasourceDefinition def) {
        return DataSourceService.ins.getDatasource(def.getId());
    }

    /**
     * 服务端数据源由服务端管理，用完不释放
     */
    @Override
    public void destroyDatasource(DatasourceWrapper datasourceWrapper) {
    }
}
