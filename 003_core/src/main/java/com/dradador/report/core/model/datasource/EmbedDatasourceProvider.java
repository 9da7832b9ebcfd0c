/*
 * Builds one DBCP2 pool for an HSQLDB file database under the report home and caches it in the
 * instance, so later builds return the same pool.
 */
package com.dradador.report.core.model.datasource;

import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.manager.DBConfigManager;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.exception.BaskException;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSourceFactory;

/**
 * 内置数据库支持,(数据库路径位于报表根目录下)
 */
public class EmbedDatasourceProvider implements BuildinDatasourceProvider {

    private DataSource dataSource = null;


    @Override
    public DataSource buildDatasource(DatasourceDefinition def) {
        // The definition is ignored: every call after the first returns the cached pool, whatever
        // definition is passed.
        if (dataSource != null) {
            return dataSource;
        }

        Properties properties = new Properties();
        properties.put("username", "sa");
        properties.put("driverClassName", "org.hsqldb.jdbcDriver");
        // The %REPORT_HOME% token is swapped for the configured report home, giving a path like
        // <home>/data/reportdb.
        String url = "jdbc:hsqldb:file:%REPORT_HOME%/data/reportdb";
        String key = "%REPORT_HOME%";
        DBConfigManager configManager = (DBConfigManager) BootstrapManager.getConfigManager();
        if (url.contains(key)) {
            url = url.replace(key, configManager.getReportHome());
        }
        properties.put("url", url);
        try {
            dataSource = BasicDataSourceFactory.createDataSource(properties);
        } catch (Exception e) {
            throw new BaskException(e);
        }

        return dataSource;
    }

    /**
     * Does nothing, so the cached pool stays open and reusable.
     */
    @Override
    public void destroyDatasource(DatasourceWrapper datasourceWrapper) {

    }

}
