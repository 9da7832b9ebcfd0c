package com.dradador.report.core.model.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;

import javax.sql.DataSource;

/**
 * 数据源创建器提供者
 *
 */
public interface DatasourceProvider {

    /**
     * 对应名称的数据源
     *
     */
    DataSource buildDatasource(DatasourceDefinition def);

    /**
     * 销毁数据源
     *
     */
    void destroyDatasource(DatasourceWrapper datasourceWrapper);

}
