/*
 * Holds an application config and a properties cache for the report store: loadProperties stores
 * whatever the config returns as the cache, and getProperty looks keys up in the cache first and
 * then in the config's own properties.
 */
package com.dradador.report.core.config.manager;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.ConfigManager;
import com.dradador.report.core.config.bootstrap.BootstrapManager;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractConfigManager implements ConfigManager {
    private static final Log log = LogFactory.getLog(BootstrapManager.class);
    private ApplicationConfig config;

    protected Properties properties;

    public AbstractConfigManager(ApplicationConfig config) {
        this.config = config;
    }

    /**
     * 读取基础配置文件信息
     */
    protected void loadProperties() {
        log.debug("初始化报表属性配置信息...");
        properties = getConfigProperties();
    }

    /**
     * 获取配置属性
     *
     * @param key 属性key
     * @return 属性值
     */
    public String getProperty(String key) {
        // The cache is null until loadProperties runs, so earlier lookups fall through to the
        // config's properties; a key found in neither gives null.
        if (properties != null && properties.containsKey(key)) {
            return properties.getProperty(key);
        }

        if (getConfigProperties() != null && getConfigProperties().containsKey(key)) {
            return getConfigProperties().getProperty(key);
        }

        return null;
    }

    /**
     * 获取报表的Home
     *
     * @return home路径
     */
    public String getReportHome() {
        return config.getApplicationHome();
    }

    protected Properties getConfigProperties() {
        return config.getProperties();
    }
}
