/*
 * Fill-expression node naming a parameter; the name also becomes the node's text, so getText and
 * getParameterName agree until setText changes the text.
 */
package com.dradador.report.core.expression.fe;

public class ParameterFillExpression extends FillExpression {

    private String parameterName;

    public ParameterFillExpression(String parameterName) {
        super(parameterName);
        this.parameterName = parameterName;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.parameter;
    }

    public String getParameterName() {
        return parameterName;
    }

}
