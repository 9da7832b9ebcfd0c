/*
 * Turns a numeric literal into a SimpleExpression whose value comes from Tools.toBigDecimal and
 * whose text is the literal as written.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.util.Tools;

public class NumericLiteralBuilder implements ExpressionBuilder {

    public SimpleExpression buildNumber(ExpressionContext ctx) {
        String text = ctx.getNumber().getText();
        // The unconverted literal is kept as the text, so it need not be rebuilt from the value.
        return new SimpleExpression(Tools.toBigDecimal(text), text);
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getNumber() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildNumber(ctx);
    }
}
