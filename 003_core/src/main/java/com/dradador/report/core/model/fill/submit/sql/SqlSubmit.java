/*
 * Holds the settings for a submit that writes filled data through SQL: the data source, a server
 * data source ID, a target table, a clean type and the executor that runs the statements. The name
 * goes to the Submit parent, and getType reports this subclass as Type.sql. Of its own fields only
 * datasourceId is written when Jackson serialises an instance; the other four are marked to be
 * skipped.
 */
package com.dradador.report.core.model.fill.submit.sql;

import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.sql.CleanType;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class SqlSubmit extends Submit {

    /**
     * Excluded from JSON, so a serialised submit carries only datasourceId to identify its source.
     */
    @JsonIgnore
    private String datasource;

    // 服务器数据源ID
    private String datasourceId;

    @JsonIgnore
    private String table; //表名

    @JsonIgnore
    private CleanType cleanType;

    /**
     * Not serialised; it must be set through the setter before any SQL work can use it.
     */
    @JsonIgnore
    private SqlExecutor sqlExecutor;

    public SqlSubmit(String submitName) {
        super(submitName);
    }

    /**
     * Fixed to Type.sql for every instance, whatever its fields hold.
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

    public SqlExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public void setSqlExecutor(SqlExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
    }
}
