package com.dradador.report.core.definition.datasource.impl;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;

/**
 * JNDI 数据源定义
 */
public class JndiDatasourceDefinition extends DatasourceDefinition {
    private String jndiName;

    public JndiDatasourceDefinition() {
    }

    public JndiDatasourceDefinition(String id) {
        super(id);
    }

    @Override
    public DatasourceType getDatasourceType() {
        return DatasourceType.jndi;
    }

    public String getJndiName() {
        return this.jndiName;
    }

    public void setJndiName(final String jndiName) {
        this.jndiName = jndiName;
    }
}
