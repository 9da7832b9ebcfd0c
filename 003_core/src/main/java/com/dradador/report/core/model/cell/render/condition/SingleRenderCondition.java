/*
 * Compares two expressions with one operator. Both sides are evaluated in the execution context,
 * and expression-data results are turned into plain values. EvaluatorRegistry then applies the
 * operator.
 */
package com.dradador.report.core.model.cell.render.condition;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;

/**
 * 单个条件表达式。
 */
public class SingleRenderCondition extends RenderCondition {
    //左表达式。
    private Expression left;
    //右表达式。
    private Expression right;
    //运算符
    private Op op;

    public SingleRenderCondition(Expression left, Expression right, Op op) {
        this.left = left;
        this.right = right;
        this.op = op;
    }

    /**
     * Both sides are always evaluated, left before right, even when the left value alone would
     * decide the outcome.
     */
    @Override
    public boolean match(ExecutionContext context) {
        Object leftValue = ExpressionUtils.runExpression(left, context);
        leftValue = resolveData(leftValue);

        Object rightValue = ExpressionUtils.runExpression(right, context);
        rightValue = resolveData(rightValue);

        return EvaluatorRegistry.evaluate(leftValue, op, rightValue);
    }

    /**
     * Values that are not ExpressionData, null included, pass through unchanged.
     */
    private Object resolveData(Object value) {
        if (value instanceof ExpressionData) {
            value = ExpressionUtils.buildExpressionData((ExpressionData) value);
        }

        return value;
    }

    public Expression getLeft() {
        return left;
    }

    public Op getOp() {
        return op;
    }

    public Expression getRight() {
        return right;
    }
}
