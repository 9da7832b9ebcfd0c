/*
 * Represents one else-if branch, made of a condition and a block. evaluate runs the block only
 * when the condition matches and otherwise returns null, which IfExpression reads as a signal to
 * try the next branch. newFillExpression pairs the condition's and the block's fill expressions in
 * an ElseIfFillExpression.
 */
package com.dradador.report.core.expression.model.ifelse;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseIfFillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class ElseIfExpression extends ComplexExpression {
    private ExprCondition condition; //条件表达式
    private Expression block;

    public ElseIfExpression(ExprCondition condition, Expression block, String text) {
        super(text);

        this.condition = condition;
        this.block = block;
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        if (condition.match(context)) {
            ExpressionData<?> data = evaluateOperand(block, context);
            return toData(data);
        }

        // A null return tells IfExpression that this branch did not match.
        return null;
    }

    @Override
    public FillExpression newFillExpression() {
        return new ElseIfFillExpression(condition.newConditionFillExpression(), block.newFillExpression(), getText());
    }

    public ExprCondition getCondition() {
        return condition;
    }

    public Expression getBlock() {
        return block;
    }
}
