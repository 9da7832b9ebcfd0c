/*
 * Wraps another expression and, when evaluated, returns that expression's result marked with the
 * need-return flag. Its fill form wraps the inner expression's fill form.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ReturnFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 返回表达式
 *
 */
public class ReturnExpression extends ComplexExpression {

    /**
     * 被返回的表达式
     */
    private ReportExpression expr;


    public ReturnExpression(ReportExpression exp, String script) {
        super(script);
        this.expr = exp;
    }

    protected ExpressionData<?> evaluateReturn(CellEvalContext cellEvalContext) {

        // The inner result passes through toExpressionData so that the flag can be set on a data
        // object whatever evaluateExpression returns.
        ExpressionData data = toExpressionData(evaluateExpression(this.expr, cellEvalContext));
        data.setNeedReturn(true);
        return data;
    }

    @Override
    public FillExpression newFillExpression() {
        // Needs a non-null inner expression, or this call throws NullPointerException.
        return new ReturnFillExpression(getScript(), this.expr.newFillExpression());
    }

    public ReportExpression getExpr() {
        return expr;
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        return this.evaluateReturn((CellEvalContext) expressionContext);
    }
}
