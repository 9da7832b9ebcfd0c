/*
 * Turns a relative cell node into a RelativeCellExpression; matches checks for the node and build
 * delegates to buildRelativeCell.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.RelativeCellContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.coordinate.RelativeCellExpression;

public class RelativeCellBuilder implements ExpressionBuilder {

    public RelativeCellExpression buildRelativeCell(ExpressionContext ctx) {
        RelativeCellContext relativeCellContext = ctx.getRelativeCell();
        // The first argument is only the token text, and the second is the whole relative cell
        // node text.
        return new RelativeCellExpression(relativeCellContext.getToken().getText(), relativeCellContext.getText());
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getRelativeCell() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildRelativeCell(ctx);
    }
}
