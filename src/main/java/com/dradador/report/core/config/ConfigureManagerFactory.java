package com.dradador.report.core.config;

import com.dradador.report.core.config.exception.ConfigLoadException;
import com.dradador.report.core.config.manager.ConnectionConfigManager;
import com.dradador.report.core.config.manager.JdbcConfigManager;

/**
 * 按配置方式(baskreport.config.type)创建配置管理器
 */
public class ConfigureManagerFactory {
    public static final String TYPE_JDBC = "jdbc";
    public static final String TYPE_CONNECTION = "connection";

    public static ConfigManager initConfigManager(ApplicationConfig config) {
        String type = config.getConfigType();
        if (TYPE_JDBC.equalsIgnoreCase(type)) {
            return new JdbcConfigManager(config);
        } else if (TYPE_CONNECTION.equalsIgnoreCase(type)) {
            return new ConnectionConfigManager(config);
        }
        throw new ConfigLoadException("Unsupported config type [" + type + "], use " + TYPE_JDBC + " or " + TYPE_CONNECTION + ".");
    }
}
