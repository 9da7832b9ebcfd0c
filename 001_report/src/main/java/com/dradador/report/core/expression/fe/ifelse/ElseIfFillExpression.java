/*
 * Else-if branch node that pairs a condition with its block expression; IfFillExpression keeps
 * these in its elseIfs list, and the condition may be single or multi because both types extend
 * ConditionFillExpression.
 */
package com.dradador.report.core.expression.fe.ifelse;

import com.dradador.report.core.expression.fe.ExpressionType;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;

public class ElseIfFillExpression extends FillExpression {

    private ConditionFillExpression condition;

    private FillExpression block;

    public ElseIfFillExpression(ConditionFillExpression condition, FillExpression block, String text) {
        super(text);
        this.condition = condition;
        this.block = block;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.elseifexpr;
    }

    public FillExpression getBlock() {
        return block;
    }

    public ConditionFillExpression getCondition() {
        return condition;
    }
}
