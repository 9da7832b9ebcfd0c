/*
 * Holds a fixed value taken from the script. It cannot be evaluated directly, since every execute
 * call throws, so its value is used only by building a SimpleFillExpression.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.fe.SimpleFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 简单表达式，持有固定数据
 *
 */
public class SimpleExpression extends ReportExpression {

    /**
     * 数据
     */
    private Object data;

    public SimpleExpression(Object data, String script) {
        super(script);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    protected ExpressionData<?> evaluateSimple(CellEvalContext cellEvalContext) {
        // Any context that reaches here ends in BaskReportException, so callers must take the fill
        // expression path instead.
        throw new BaskReportException("Unsupport method");
    }

    @Override
    public SimpleFillExpression newFillExpression() {
        return new SimpleFillExpression(this.data, getScript());
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        return evaluateSimple((CellEvalContext) expressionContext);
    }
}
