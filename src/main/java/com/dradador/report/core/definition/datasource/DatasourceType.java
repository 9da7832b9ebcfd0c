package com.dradador.report.core.definition.datasource;

/**
 * 数据源类型
 */
public enum DatasourceType {
    jdbc, jndi, custom, server, virtual
}
