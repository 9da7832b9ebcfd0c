package com.dradador.report.core.definition.datasource.impl;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;

/**
 * 自定义数据源定义：使用内置数据源提供者（BuildinDatasourceProvider）
 */
public class CustomDatasourceDefinition extends DatasourceDefinition {
    // 内置数据源提供者类名
    private String buildinDatasource;

    public CustomDatasourceDefinition() {
    }

    public CustomDatasourceDefinition(String id) {
        super(id);
    }

    @Override
    public DatasourceType getDatasourceType() {
        return DatasourceType.custom;
    }

    public String getBuildinDatasource() {
        return this.buildinDatasource;
    }

    public void setBuildinDatasource(final String buildinDatasource) {
        this.buildinDatasource = buildinDatasource;
    }
}
