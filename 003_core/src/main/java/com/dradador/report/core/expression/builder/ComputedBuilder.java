/*
 * Wraps the full text of a computed node in a ComputedExpression without parsing its parts;
 * matches checks for the node and build delegates to buildComputed.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.dsl.ComputedContext;
import com.dradador.report.core.expression.model.ComputedExpression;
import com.dradador.report.core.expression.model.Expression;

public class ComputedBuilder implements ExpressionBuilder {

    public ComputedExpression buildComputed(ExpressionContext ctx) {
        ComputedContext ref = ctx.getComputed();
        // The whole node text, not a single token, is passed on.
        return new ComputedExpression(ref.getText());
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getComputed() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildComputed(ctx);
    }
}
