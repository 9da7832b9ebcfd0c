/*
 * Submit field with two extra flags, primary key and auto increment, both false until they are
 * set.
 */
package com.dradador.report.core.model.fill.submit.sql;

import com.dradador.report.core.model.fill.submit.SubmitField;

public class SqlFillField extends SubmitField {
    /**
     * 主键
     */
    private boolean primaryKey;
    /**
     * 自增
     */
    private boolean autoIncrement;

    /**
     * Only the name is passed on; both flags keep their default of false.
     */
    public SqlFillField(String name) {
        super(name);
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }
}
