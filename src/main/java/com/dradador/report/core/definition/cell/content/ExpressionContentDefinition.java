package com.dradador.report.core.definition.cell.content;

/**
 * 表达式内容定义
 */
public class ExpressionContentDefinition extends DataContentDefinition {
    private String expression;

    public ExpressionContentDefinition(String expression) {
        this.expression = expression;
    }

    @Override
    public ContentType getType() {
        return ContentType.expression;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }
}
