package com.dradador.report.core.definition.datasource;

/**
 * 数据源定义
 */
public abstract class DatasourceDefinition {
    private String id;
    private String name;
    // 数据库类型
    private String type;
    private String validationQuery;

    protected DatasourceDefinition() {
    }

    protected DatasourceDefinition(String id) {
        this.id = id;
    }

    public abstract DatasourceType getDatasourceType();

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getValidationQuery() {
        return this.validationQuery;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setValidationQuery(final String validationQuery) {
        this.validationQuery = validationQuery;
    }
}
