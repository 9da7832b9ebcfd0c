/*
 * Base for expressions that compute a result at run time against an ExecutionContext. Callers go
 * through doExecute, which records a log entry for this expression and then calls the subclass's
 * evaluate. Helper methods turn child expressions into fill expressions, evaluate an operand, and
 * wrap raw values as ExpressionData.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.ExpressionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 复杂表达式
 */
public abstract class ComplexExpression extends Expression {

    public ComplexExpression(String text) {
        super(text);
    }

    /**
     * 执行方法
     *
     * @param context 执行时的上下文对象
     * @return 执行计算后的结果
     */
    public final ExpressionData<?> doExecute(ExecutionContext context) {
        // The new ExpressionLog is chained to the context's current log before evaluation, so
        // nested expressions build a chain from outer to inner text; this method does not restore
        // the previous log afterwards.
        context.resetExpressionLog(new ExpressionLog(this.getText(), context.getExpressionLog()));
        return evaluate(context);
    }


    protected abstract ExpressionData<?> evaluate(ExecutionContext context);

    /**
     * 将表达式列表转换为对应的 FillExpression 列表，
     * 用来执行对单元格相关的填充工作
     *
     * @param fillExpressions 表达式列表
     * @return FillExpression 列表
     */
    protected List<FillExpression> toFillExpressions(List<Expression> fillExpressions) {
        // Children whose newFillExpression returns null, such as cell value, computed and dataset
        // expressions, are left out, so the result can be shorter than the input or empty.
        List<FillExpression> list = new ArrayList<>();

        for (Expression expression : fillExpressions) {
            FillExpression fillExpression = expression.newFillExpression();
            if (fillExpression == null) {
                continue;
            }
            list.add(fillExpression);
        }

        return list;
    }

    /**
     * A complex operand is evaluated by calling evaluate directly, which skips the log entry
     * doExecute would add; any expression that is neither simple nor complex yields null.
     */
    protected ExpressionData<?> evaluateOperand(Expression expr, ExecutionContext ctx) {
        if (expr instanceof SimpleExpression) {
            SimpleExpression simpleExpression = (SimpleExpression) expr;
            return new ObjectData(simpleExpression.getData());
        } else if (expr instanceof ComplexExpression) {
            ComplexExpression complexExpression = (ComplexExpression) expr;
            return complexExpression.evaluate(ctx);
        }
        return null;
    }

    /**
     * Values already wrapped as ExpressionData pass through as they are, so results are never
     * wrapped twice; anything else, including null, becomes ObjectData.
     */
    protected ExpressionData<?> toData(Object value) {
        if (value instanceof ExpressionData) {
            return (ExpressionData<?>) value;
        }

        return new ObjectData(value);
    }
}
