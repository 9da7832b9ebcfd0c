package com.dradador.report.core.definition.cell.condition;

/**
 * 单个过滤条件：字段 op 值（表达式或数据集字段）
 */
public class SingleConditionDefinition extends ConditionDefinition {
    private String leftField;
    private String op;
    private ValueType valueType;
    private String expression;
    private String dataset;
    private String field;

    public String getLeftField() {
        return this.leftField;
    }

    public String getOp() {
        return this.op;
    }

    public ValueType getValueType() {
        return this.valueType;
    }

    public String getExpression() {
        return this.expression;
    }

    public String getDataset() {
        return this.dataset;
    }

    public String getField() {
        return this.field;
    }

    public void setLeftField(final String leftField) {
        this.leftField = leftField;
    }

    public void setOp(final String op) {
        this.op = op;
    }

    public void setValueType(final ValueType valueType) {
        this.valueType = valueType;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }

    public void setDataset(final String dataset) {
        this.dataset = dataset;
    }

    public void setField(final String field) {
        this.field = field;
    }
}
