package com.dradador.report.core.model;

/**
 * 报表参数
 */
public class Parameter {
    private String name;

    private Datatype type;

    // 默认值，形如 ${...} 时按表达式计算
    private Object defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Datatype getType() {
        return type;
    }

    public void setType(Datatype type) {
        this.type = type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
