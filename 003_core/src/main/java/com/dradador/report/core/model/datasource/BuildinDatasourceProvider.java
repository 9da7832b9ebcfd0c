package com.dradador.report.core.model.datasource;

/**
 * 内置数据源提供者
 *
 */
public interface BuildinDatasourceProvider extends DatasourceProvider {
}
