/*
 * Turns a string literal into a SimpleExpression whose value and text are both the literal without
 * its delimiters.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;

public class StringLiteralBuilder implements ExpressionBuilder {

    public SimpleExpression buildString(ExpressionContext ctx) {
        String raw = ctx.getString().getText();
        // Removes exactly the first and last characters, so a four-character literal with
        // delimiters around ab yields ab; nothing inside is unescaped.
        String value = raw.substring(1, raw.length() - 1);
        return new SimpleExpression(value, value);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getString() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildString(ctx);
    }
}
