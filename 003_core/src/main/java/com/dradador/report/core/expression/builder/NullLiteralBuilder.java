/*
 * Turns a null literal into a SimpleExpression; matches checks for the null node and build
 * delegates to buildNull.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;

public class NullLiteralBuilder implements ExpressionBuilder {

    public SimpleExpression buildNull(ExpressionContext ctx) {
        // The context is not read, so the value and the text are both null whatever the literal's
        // spelling.
        return new SimpleExpression(null, null);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getNull() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildNull(ctx);
    }
}
