/*
 * Configures the report store as a DBCP connection pool built from properties. load reads the file
 * properties, then the base load builds the pool and overlays database settings. initConfig writes
 * the driver, URL, credentials, platform and optional dialect during setup, so that initDataSource
 * can read them next. Every connection fetched also resets the shared dialect.
 */
package com.dradador.report.core.config.manager;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.setup.DataSourceInfo;
import com.dradador.report.core.config.setup.SetupInfo;
import com.dradador.report.core.model.datasource.BasicDataSourceWrapper;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcConfigManager extends DBConfigManager {
    private static final Log log = LogFactory.getLog(JdbcConfigManager.class);

    private DataSource dataSource;

    public JdbcConfigManager(ApplicationConfig config){
        super(config);
    }

    public void load(){
        //读取基础配置文件信息
        this.loadProperties();

        super.load();
    }

    protected void initDataSource(){
        // A new pool is built on every call, replacing any earlier one; the url property must be
        // present, because its text is searched for the home placeholder.
        log.debug("初始化报表DBCP数据源...");

        BasicDataSource datasource = new BasicDataSourceWrapper();

        // 此处需要先读取配置文件信息.
        datasource.setDriverClassName(getProperty("baskreport.store.database.driver"));
        String url = getProperty("baskreport.store.database.url");

        // The placeholder is replaced with the report home, so jdbc:h2:%REPORT_HOME%/db with home
        // /opt/rep becomes jdbc:h2:/opt/rep/db.
        String reportHome = "%REPORT_HOME%";
        if(url.contains(reportHome)){
            url = url.replace(reportHome, getReportHome());
        }

        datasource.setUrl(url);
        datasource.setUsername(getProperty("baskreport.store.database.username"));
        datasource.setPassword(getProperty("baskreport.store.database.password"));

        // Pool settings are optional: an empty value keeps the pool default, and a non-numeric
        // size throws NumberFormatException, which load or init wraps in its own exception.
        String strVal = getProperty("baskreport.store.database.initialsize");
        if (StringUtils.isNotEmpty(strVal)) {
            datasource.setInitialSize(Integer.parseInt(strVal));
        }

        strVal = getProperty("baskreport.store.database.maxTotal");
        if (StringUtils.isNotEmpty(strVal)) {
            datasource.setMaxTotal(Integer.parseInt(strVal));
        }

        strVal = getProperty("baskreport.store.database.maxIdle");
        if (StringUtils.isNotEmpty(strVal)) {
            datasource.setMaxIdle(Integer.parseInt(strVal));
        }

        strVal = getProperty("baskreport.store.database.minIdle");
        if (StringUtils.isNotEmpty(strVal)) {
            datasource.setMinIdle(Integer.parseInt(strVal));
        }

        strVal = getProperty("baskreport.store.database.validationQuery");
        if (StringUtils.isNotEmpty(strVal)) {
            datasource.setValidationQuery(strVal);
        }

        this.dataSource = datasource;
    }

    public Connection getConnection() throws SQLException {
        Connection conn = dataSource.getConnection();
        // Setting the dialect here makes getDialect reflect the database behind the most recent
        // connection.
        super.initDialect(conn);

        return conn;
    }

    /**
     * 将DBCP数据源配置参数写入配置属性
     */
    public void initConfig(SetupInfo setupInfo) {
        log.debug("生成报表DBCP配置参数配置文件...");

        Properties properties = getConfigProperties();

        DataSourceInfo dataSourceInfo = setupInfo.getDataSourceInfo();

        // Dialect and password are written only when non-empty; the other values are put directly,
        // and Properties rejects a null value with a NullPointerException.
        if(StringUtils.isNotEmpty(dataSourceInfo.getDialect())){
            properties.put("baskreport.store.database.dialect", dataSourceInfo.getDialect());
        }

        properties.put("baskreport.store.database.driver", dataSourceInfo.getDriver());
        properties.put("baskreport.store.database.url", dataSourceInfo.getUrl());
        properties.put("baskreport.store.database.username", dataSourceInfo.getUsername());
        if(StringUtils.isNotEmpty(dataSourceInfo.getPassword())){
            properties.put("baskreport.store.database.password", dataSourceInfo.getPassword());
        }
        properties.put("baskreport.store.database.platform", dataSourceInfo.getPlatform());
    }
}
