/*
 * Turns a page cell node into a PageCellExpression holding both its token text and its full node
 * text; build passes the node to a static helper that takes an IdentifierContext directly.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.IdentifierContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.cell.PageCellExpression;

public class PageCellBuilder implements ExpressionBuilder<Expression> {
    @Override
    public Expression build(ExpressionContext ctx) {
        return buildPageCell(ctx.getPageCell());
    }

    /**
     * Static, so any IdentifierContext can be converted without a builder instance.
     */
    public static Expression buildPageCell(IdentifierContext identifierContext) {
        return new PageCellExpression(identifierContext.getToken().getText(), identifierContext.getText());
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getPageCell() != null;
    }
}
