/*
 * Fill-expression node for a variable reference; the variable name also becomes the node's text,
 * so both getters return the same string until setText changes it.
 */
package com.dradador.report.core.expression.fe;

public class VariableFillExpression extends FillExpression {

    private String variableName;

    public VariableFillExpression(String variableName) {
        super(variableName);
        this.variableName = variableName;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.variable;
    }

    public String getVariableName() {
        return variableName;
    }

}
