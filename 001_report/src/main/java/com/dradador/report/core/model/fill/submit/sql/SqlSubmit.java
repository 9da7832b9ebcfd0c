/*
 * Holds the settings of a submit of the sql type: an executor for running SQL, a datasource name
 * and id, a table name and a clean type. Every field here carries the Jackson ignore annotation,
 * which hides the whole property including its getter. Serialized forms therefore carry none of
 * these values.
 */
package com.dradador.report.core.model.fill.submit.sql;

import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.sql.CleanType;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.sql.ReportSqlExecutor;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * SQL提交
 */
public class SqlSubmit extends Submit {
    /**
     * Null until setSqlExecutor is called; nothing in this class creates it.
     */
    @JsonIgnore
    private ReportSqlExecutor sqlExecutor;
    /**
     * 数据源
     */
    @JsonIgnore
    private String datasource;

    /**
     * Kept apart from datasource; both are stored exactly as given and neither is checked against
     * the other.
     */
    @JsonIgnore
    private String datasourceId;
    /**
     * 数据库表名
     */
    @JsonIgnore
    private String table;
    /**
     * 清理方式
     */
    @JsonIgnore
    private CleanType cleanType;


    public SqlSubmit(String name) {
        super(name);
    }

    /**
     * Always reports the sql type.
     */
    @Override
    public Type getType() {
        return Type.sql;
    }


    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public CleanType getCleanType() {
        return cleanType;
    }

    public void setCleanType(CleanType cleanType) {
        this.cleanType = cleanType;
    }

    public ReportSqlExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public void setSqlExecutor(ReportSqlExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
    }


}
