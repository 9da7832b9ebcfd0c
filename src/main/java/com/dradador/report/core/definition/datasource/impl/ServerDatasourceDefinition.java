package com.dradador.report.core.definition.datasource.impl;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;

/**
 * 服务器数据源引用：按ID使用服务器上保存的数据源
 */
public class ServerDatasourceDefinition extends DatasourceDefinition {
    // 被引用数据源的类型
    private DatasourceType datasourceType;

    public ServerDatasourceDefinition(String id) {
        super(id);
    }

    @Override
    public DatasourceType getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(final DatasourceType datasourceType) {
        this.datasourceType = datasourceType;
    }
}
