package com.dradador.report.core.definition.dataset;

/**
 * 数据集类型
 */
public enum DatasetType {
    sql, builtin, bean, server, virtual
}
