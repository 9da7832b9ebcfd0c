package com.dradador.report.core.config.setup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 安装时填写的存储库(报表数据库)信息;连接池参数缺省同 DBCP2
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataSourceInfo {
    private String platform;
    private String dialect;
    private String driver;
    private String url;
    private String username;
    private String password;
    private String jndi;
    private String connectionClassName;
    private int initialSize = 0;
    private int maxTotal = 8;
    private int maxIdle = 8;
    private int minIdle = 0;
    private String validationQuery;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJndi() {
        return jndi;
    }

    public void setJndi(String jndi) {
        this.jndi = jndi;
    }

    public String getConnectionClassName() {
        return connectionClassName;
    }

    public void setConnectionClassName(String connectionClassName) {
        this.connectionClassName = connectionClassName;
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }
}
