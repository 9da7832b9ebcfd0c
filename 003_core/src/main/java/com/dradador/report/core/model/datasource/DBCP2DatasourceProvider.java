/*
 * Builds Commons DBCP2 connection pools from JDBC definitions and closes them again, as a single
 * shared instance reached through ins. buildDatasource creates each pool as a
 * BasicDataSourceWrapper, and destroyDatasource closes only pools of that type, so pools obtained
 * elsewhere are left open.
 */
package com.dradador.report.core.model.datasource;

import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.manager.DBConfigManager;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * 数据源创建器提供者
 *
 */
public class DBCP2DatasourceProvider implements JdbcDatasourceProvider {

    public static final DBCP2DatasourceProvider ins = new DBCP2DatasourceProvider();

    private DBCP2DatasourceProvider() {

    }

    @Override
    public DataSource buildDatasource(DatasourceDefinition definition) {
        // The marker subclass is what lets destroyDatasource recognise this pool as one it built.
        BasicDataSource dartDatasource = new BasicDataSourceWrapper();
        JdbcDatasourceDefinition def = (JdbcDatasourceDefinition) definition;

        String url = def.getUrl();

        // A URL containing %REPORT_HOME% has that token replaced with the configured report home
        // before it is handed to the pool.
        String key = "%REPORT_HOME%";
        DBConfigManager configManager = (DBConfigManager) BootstrapManager.getConfigManager();
        if (url.contains(key)) {
            url = url.replace(key, configManager.getReportHome());
        }
        dartDatasource.setUrl(url);
        dartDatasource.setUsername(def.getUsername());
        dartDatasource.setPassword(def.getPassword());
        dartDatasource.setDriverClassName(def.getDriver());
        dartDatasource.setInitialSize(def.getInitialSize());
        dartDatasource.setMaxIdle(def.getMaxIdle());
        dartDatasource.setMaxTotal(def.getMaxTotal());
        dartDatasource.setMinIdle(def.getMinIdle());

        // A null validation query leaves the pool's own default in place.
        if (def.getValidationQuery() != null) {
            dartDatasource.setValidationQuery(def.getValidationQuery());
        }

        return dartDatasource;
    }

    @Override
    public void destroyDatasource(DatasourceWrapper datasourceWrapper) {
        if (datasourceWrapper == null) {
            return;
        }
        DataSource dataSource = datasourceWrapper.getDatasource();
        if (dataSource instanceof BasicDataSourceWrapper) {
            BasicDataSourceWrapper dartDatasource = (BasicDataSourceWrapper) dataSource;
            // A failure to close is printed and swallowed, so callers never see it.
            try {
                dartDatasource.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }
}
