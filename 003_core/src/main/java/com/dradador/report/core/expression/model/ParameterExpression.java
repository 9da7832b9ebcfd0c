/*
 * Reads a report parameter by name from the execution context, and registers that name with
 * ExpressionHolder as soon as the expression is built.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ParameterFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class ParameterExpression extends ComplexExpression {
    private String parameterName;

    public ParameterExpression(String text) {
        super(text);
        // Drops the first character of the text, so a text of n characters gives a name of n-1
        // characters. An empty text throws.
        parameterName = text.substring(1, text.length());
        ExpressionHolder.addParameterName(parameterName);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        // A missing parameter is wrapped as ObjectData holding null, not as NullData.
        Object value = context.getParameters().get(parameterName);

        return new ObjectData(value);
    }

    @Override
    public FillExpression newFillExpression() {
        return new ParameterFillExpression(parameterName);
    }
}
