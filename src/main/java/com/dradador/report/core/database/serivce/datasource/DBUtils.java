package com.dradador.report.core.database.serivce.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;

import javax.sql.DataSource;

/**
 * 数据源连接工具：按数据源定义建立连接池（服务端数据源取服务端保留的连接池），释放临时建立的连接池
 */
public class DBUtils {

    private static final String SERVER_TYPE = "server";

    private DBUtils() {
    }

    public static DatasourceWrapper buildConnection(DatasourceDefinition definition) {
        if (SERVER_TYPE.equals(definition.getType()) && definition.getId() != null) {
            return new DatasourceWrapper(definition, DataSourceService.ins.getDatasource(definition.getId()));
        }
        DataSource dataSource = DatasourceBuilder.ins.getDatasourceProvider(definition).buildDatasource(definition);
        return new DatasourceWrapper(definition, dataSource);
    }

    /**
     * 服务端数据源由服务端管理，用完不释放
     */
    public static boolean isServerDatasource(DatasourceWrapper wrapper) {
        DatasourceDefinition definition = wrapper.getDef();
        return definition instanceof ServerDatasourceDefinition || SERVER_TYPE.equals(definition.getType());
    }

    public static void destroyDatasource(DataSource dataSource) {
        if (!(dataSource instanceof AutoCloseable)) {
            return;
        }
        try {
            ((AutoCloseable) dataSource).close();
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }
}
