package com.dradador.report.core.definition.fill.submit;

/**
 * 提交字段定义：字段取单元格的值或表达式的值
 */
public abstract class SubmitFieldDefinition {
    private String name;
    // 字段数据类型
    private String type;
    private ValueType valueType;
    // 单元格名称或表达式
    private String value;

    protected SubmitFieldDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public ValueType getValueType() {
        return this.valueType;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setValueType(final ValueType valueType) {
        this.valueType = valueType;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
