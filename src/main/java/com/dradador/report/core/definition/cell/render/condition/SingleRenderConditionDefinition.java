package com.dradador.report.core.definition.cell.render.condition;

/**
 * 单个渲染条件：左表达式 op 右表达式
 */
public class SingleRenderConditionDefinition extends RenderConditionDefinition {
    private String leftExpression;
    private String rightExpression;
    private String op;

    public String getLeftExpression() {
        return this.leftExpression;
    }

    public String getRightExpression() {
        return this.rightExpression;
    }

    public String getOp() {
        return this.op;
    }

    public void setLeftExpression(final String leftExpression) {
        this.leftExpression = leftExpression;
    }

    public void setRightExpression(final String rightExpression) {
        this.rightExpression = rightExpression;
    }

    public void setOp(final String op) {
        this.op = op;
    }
}
