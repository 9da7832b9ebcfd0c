/*
 * Turns a variable node into a VariableExpression named by the node's full text; matches checks
 * that the node holds a variable, which build then reads.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.VariableExpression;

public class VariableBuilder implements ExpressionBuilder<Expression> {
    @Override
    public Expression build(ExpressionContext ctx) {
        String name = ctx.getVariable().getText();
        return new VariableExpression(name);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getVariable() != null;
    }
}
