/*
 * Fill-expression node that pairs a variable name with the fill expression giving its value, plus
 * the source text of the whole assignment.
 */
package com.dradador.report.core.expression.fe;

public class VariableAssignFillExpression extends FillExpression {

    private String variableName;

    private FillExpression value;

    public VariableAssignFillExpression(String text, String variableName, FillExpression value) {
        super(text);
        this.variableName = variableName;
        this.value = value;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.variableassign;
    }

    public String getVariableName() {
        return variableName;
    }

    public FillExpression getValue() {
        return value;
    }
}
