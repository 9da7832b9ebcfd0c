package com.dradador.report.core.definition.fill.submit.sql;

import com.dradador.report.core.definition.fill.submit.SubmitFieldDefinition;

public class SqlSubmitFieldDefinition extends SubmitFieldDefinition {
    private boolean primaryKey;
    private boolean autoIncrement;

    public SqlSubmitFieldDefinition(String name) {
        super(name);
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public boolean isAutoIncrement() {
        return this.autoIncrement;
    }

    public void setPrimaryKey(final boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setAutoIncrement(final boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }
}
