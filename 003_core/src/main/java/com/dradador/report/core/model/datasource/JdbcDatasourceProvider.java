package com.dradador.report.core.model.datasource;

/**
 * jdbc数据源提供者
 *
 */
public interface JdbcDatasourceProvider extends DatasourceProvider {

}
