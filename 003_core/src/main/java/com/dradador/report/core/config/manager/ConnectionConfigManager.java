/*
 * Supplies report-store connections through a ConnectionProvider class named in the properties.
 * load reads the config properties, then the base load creates the provider and pulls stored
 * settings from the database. During setup, initConfig records the provider class and platform and
 * checks that the class builds a ConnectionProvider.
 */
package com.dradador.report.core.config.manager;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.exception.SetupException;
import com.dradador.report.core.config.setup.DataSourceInfo;
import com.dradador.report.core.config.setup.SetupInfo;
import com.dradador.report.core.model.datasource.ConnectionProvider;

import java.sql.Connection;
import java.util.Properties;

public class ConnectionConfigManager extends DBConfigManager {
    private ConnectionProvider connectionProvider = null;

    public ConnectionConfigManager(ApplicationConfig config) {
        super(config);
    }

    public void load() {
        loadProperties();
        super.load();
    }

    protected void initDataSource() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The provider is created once and then reused; the named class needs an accessible
        // no-argument constructor.
        if (connectionProvider == null) {
            String className = getProperty("baskreport.store.database.classname");
            connectionProvider = (ConnectionProvider) Class.forName(className).newInstance();
        }
    }

    public Connection getConnection() {
        Connection connection = connectionProvider.getConnection();
        // Each connection handed out also resets the shared dialect from that connection.
        super.initDialect(connection);
        return connection;
    }

    public void initConfig(SetupInfo setupInfo) {
        Properties properties = getConfigProperties();
        DataSourceInfo dataSourceInfo = setupInfo.getDataSourceInfo();
        properties.put("baskreport.store.database.classname", dataSourceInfo.getConnectionClassName());
        properties.put("baskreport.store.database.platform", dataSourceInfo.getPlatform());

        try {
            String className = properties.getProperty("baskreport.store.database.classname");
            Class<?> clazz = Class.forName(className);
            Object provider = clazz.newInstance();
            if (provider instanceof ConnectionProvider) {
                return;
            }

            // This exception is thrown inside the try, so the catch below wraps it in a second
            // SetupException.
            throw new SetupException(new Exception("未定义baskreport.store.database.classname属性值或该类不是ConnectionProvider的实现类."));
        } catch (Exception ex) {
            throw new SetupException(ex);
        }
    }
}
