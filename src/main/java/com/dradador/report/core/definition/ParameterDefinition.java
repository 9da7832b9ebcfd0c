package com.dradador.report.core.definition;

/**
 * 报表参数定义
 */
public class ParameterDefinition {
    private String name;
    // 数据类型，对应 com.dradador.report.core.model.Datatype
    private String datatype;
    private String defaultValue;

    public ParameterDefinition(String name, String datatype) {
        this.name = name;
        this.datatype = datatype;
    }

    public String getName() {
        return this.name;
    }

    public String getDatatype() {
        return this.datatype;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDatatype(final String datatype) {
        this.datatype = datatype;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
