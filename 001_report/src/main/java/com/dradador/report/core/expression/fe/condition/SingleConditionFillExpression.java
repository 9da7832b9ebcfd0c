/*
 * Condition node that compares two fill expressions through an Op, for example a cell reference on
 * the left against a simple value on the right; its Join is inherited and set separately.
 */
package com.dradador.report.core.expression.fe.condition;

import com.dradador.report.core.expression.fe.ExpressionType;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Op;

public class SingleConditionFillExpression extends ConditionFillExpression {

    private FillExpression left;

    private Op op;

    private FillExpression right;

    /**
     * Text comes last here, as in SimpleFillExpression and ArithFillExpression, while nodes such
     * as FunctionFillExpression take it first, so watch the argument order when building these
     * nodes.
     */
    public SingleConditionFillExpression(FillExpression left, Op op, FillExpression right, String text) {
        super(text);
        this.left = left;
        this.op = op;
        this.right = right;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.singlecondition;
    }

    public FillExpression getLeft() {
        return left;
    }

    public Op getOp() {
        return op;
    }

    public FillExpression getRight() {
        return right;
    }
}
