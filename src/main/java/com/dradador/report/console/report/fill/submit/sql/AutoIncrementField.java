package com.dradador.report.console.report.fill.submit.sql;

/**
 * 提交后数据库生成的自增字段值，返回给页面回填。
 */
public class AutoIncrementField {
    /* 提交字段的ID */
    private final String id;
    /* 字段（列）名 */
    private final String name;
    /* 生成的值 */
    private final long value;

    public AutoIncrementField(String id, String name, long value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
