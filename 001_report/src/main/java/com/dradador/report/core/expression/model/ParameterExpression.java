/*
 * Reads a named report parameter from the cell context. The name is registered with
 * ExpressionHolder when the expression is built, and filling uses a ParameterFillExpression.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ParameterFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 参数表达式
 *
 */
public class ParameterExpression extends ComplexExpression {

    /**
     * 参数名称
     */
    private String parameterName;


    public ParameterExpression(String script) {
        super(script);
        // Drops the first character of the script, so a five-character script yields a
        // four-character name; an empty script throws StringIndexOutOfBoundsException.
        this.parameterName = script.substring(1, script.length());
        ExpressionHolder.addParameterName(parameterName);
    }

    protected ExpressionData<?> evaluateParameter(CellEvalContext cellEvalContext) {
        // A name missing from the parameters map is not an error here; whatever the lookup
        // returns, null included, is wrapped in ObjectData as is.
        Object val = cellEvalContext.getParameters().get(parameterName);
        return new ObjectData(val);
    }

    @Override
    public FillExpression newFillExpression() {
        return new ParameterFillExpression(parameterName);
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        return this.evaluateParameter((CellEvalContext) expressionContext);
    }
}
