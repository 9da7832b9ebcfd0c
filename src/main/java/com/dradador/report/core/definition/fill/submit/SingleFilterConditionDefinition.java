package com.dradador.report.core.definition.fill.submit;

public class SingleFilterConditionDefinition extends FilterConditionDefinition {
    private String leftField;
    private String op;
    private String expression;

    public String getLeftField() {
        return this.leftField;
    }

    public String getOp() {
        return this.op;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setLeftField(final String leftField) {
        this.leftField = leftField;
    }

    public void setOp(final String op) {
        this.op = op;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }
}
