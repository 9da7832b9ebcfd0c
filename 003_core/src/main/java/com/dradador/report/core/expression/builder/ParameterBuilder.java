/*
 * Turns a parameter node into a ParameterExpression named by the node's full text rather than a
 * single token; matches checks that the node holds a parameter.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.ParameterExpression;

public class ParameterBuilder implements ExpressionBuilder<Expression> {
    @Override
    public Expression build(ExpressionContext ctx) {
        String name = ctx.getParameter().getText();
        return new ParameterExpression(name);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getParameter() != null;
    }
}
