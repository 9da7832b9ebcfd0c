/*
 * Turns a boolean literal node into a SimpleExpression; matches checks for the boolean node and
 * build delegates to buildBoolean.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;

public class BooleanLiteralBuilder implements ExpressionBuilder {

    public SimpleExpression buildBoolean(ExpressionContext ctx) {
        var text = ctx.getBoolean().getText();
        // Boolean.valueOf gives true only for the text true in any letter case, and false for any
        // other text; the raw text is kept alongside the value.
        return new SimpleExpression(Boolean.valueOf(text), text);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getBoolean() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildBoolean(ctx);
    }
}
