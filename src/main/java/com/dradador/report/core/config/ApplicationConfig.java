package com.dradador.report.core.config;

import java.util.Properties;

/**
 * 应用的基础配置:主目录、配置方式、配置文件名与配置属性
 */
public class ApplicationConfig {
    private String applicationHome;
    private String configType;
    private String configurationFileName;
    private Properties properties = new Properties();

    public String getApplicationHome() {
        return applicationHome;
    }

    public void setApplicationHome(String applicationHome) {
        this.applicationHome = applicationHome;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getConfigurationFileName() {
        return configurationFileName;
    }

    public void setConfigurationFileName(String configurationFileName) {
        this.configurationFileName = configurationFileName;
    }

    public Properties getProperties() {
        return properties;
    }
}
