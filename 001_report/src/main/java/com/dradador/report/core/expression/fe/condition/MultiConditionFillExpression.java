/*
 * Condition node holding an ordered list of child conditions; each child carries its own Join, and
 * a child may itself be a multi-condition node, which allows nesting.
 */
package com.dradador.report.core.expression.fe.condition;

import com.dradador.report.core.expression.fe.ExpressionType;

import java.util.List;

public class MultiConditionFillExpression extends ConditionFillExpression {

    private List<ConditionFillExpression> conditions;

    public MultiConditionFillExpression(String text, List<ConditionFillExpression> conditions) {
        super(text);
        this.conditions = conditions;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.multicondition;
    }

    public List<ConditionFillExpression> getConditions() {
        return conditions;
    }
}
