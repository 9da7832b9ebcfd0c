package com.dradador.report.core.definition.fill.submit.sql;

import com.dradador.report.core.definition.fill.submit.SubmitDefinition;
import com.dradador.report.core.definition.fill.submit.Type;

/**
 * SQL 提交定义
 */
public class SqlSubmitDefinition extends SubmitDefinition {
    private String datasource;
    private String datasourceId;
    private String table;
    private CleanType cleanType;
    private String cleanSql;

    public SqlSubmitDefinition(String name) {
        super(name);
    }

    @Override
    public Type getType() {
        return Type.sql;
    }

    public String getDatasource() {
        return this.datasource;
    }

    public String getDatasourceId() {
        return this.datasourceId;
    }

    public String getTable() {
        return this.table;
    }

    public CleanType getCleanType() {
        return this.cleanType;
    }

    public String getCleanSql() {
        return this.cleanSql;
    }

    public void setDatasource(final String datasource) {
        this.datasource = datasource;
    }

    public void setDatasourceId(final String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setTable(final String table) {
        this.table = table;
    }

    public void setCleanType(final CleanType cleanType) {
        this.cleanType = cleanType;
    }

    public void setCleanSql(final String cleanSql) {
        this.cleanSql = cleanSql;
    }
}
