/*
 * Wraps another expression as a return statement. Evaluation runs the inner expression and marks
 * its data as needing return, and the fill form nests the inner expression's fill form.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ReturnFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class ReturnExpression extends ComplexExpression {
    private Expression expression;

    public ReturnExpression(Expression fm, String text) {
        super(text);
        expression = fm;
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        ExpressionData<?> value = toData(evaluateOperand(expression, context));
        // This flag is the only difference from evaluating the inner expression directly.
        value.setNeedReturn(true);

        return value;
    }

    @Override
    public FillExpression newFillExpression() {
        return new ReturnFillExpression(this.getText(), this.expression.newFillExpression());
    }

    public Expression getExpr()
    {
        return expression;
    }
}
