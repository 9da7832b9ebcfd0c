package com.dradador.report.core.definition.datasource.impl;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;

/**
 * JDBC 数据源定义
 */
public class JdbcDatasourceDefinition extends DatasourceDefinition {
    private String driver;
    private String url;
    private String username;
    private String password;
    private Integer initialSize = 0;
    private Integer maxTotal = 8;
    private Integer maxIdle = 8;
    private Integer minIdle = 0;

    public JdbcDatasourceDefinition() {
    }

    public JdbcDatasourceDefinition(String id) {
        super(id);
    }

    @Override
    public DatasourceType getDatasourceType() {
        return DatasourceType.jdbc;
    }

    public String getDriver() {
        return this.driver;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public Integer getInitialSize() {
        return this.initialSize;
    }

    public Integer getMaxTotal() {
        return this.maxTotal;
    }

    public Integer getMaxIdle() {
        return this.maxIdle;
    }

    public Integer getMinIdle() {
        return this.minIdle;
    }

    public void setDriver(final String driver) {
        this.driver = driver;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setInitialSize(final Integer initialSize) {
        this.initialSize = initialSize;
    }

    public void setMaxTotal(final Integer maxTotal) {
        this.maxTotal = maxTotal;
    }

    public void setMaxIdle(final Integer maxIdle) {
        this.maxIdle = maxIdle;
    }

    public void setMinIdle(final Integer minIdle) {
        this.minIdle = minIdle;
    }
}
