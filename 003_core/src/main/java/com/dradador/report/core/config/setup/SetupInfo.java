/*
 * Groups the input for a setup run: a config type string, a DataSourceInfo and a PropertiesInfo,
 * all read by SetupManager.setup.
 */
package com.dradador.report.core.config.setup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON keys that have no matching property instead of failing, so the incoming
 * request may carry extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetupInfo {
    private String configType;

    /**
     * This is built up front, so when the JSON omits this section SetupManager still gets an
     * object to read rather than null.
     */
    private DataSourceInfo dataSourceInfo = new DataSourceInfo();

    private PropertiesInfo propertiesInfo = new PropertiesInfo();

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public DataSourceInfo getDataSourceInfo() {
        return dataSourceInfo;
    }

    public void setDataSourceInfo(DataSourceInfo dataSourceInfo) {
        this.dataSourceInfo = dataSourceInfo;
    }

    public PropertiesInfo getPropertiesInfo() {
        return propertiesInfo;
    }

    public void setPropertiesInfo(PropertiesInfo propertiesInfo) {
        this.propertiesInfo = propertiesInfo;
    }
}
