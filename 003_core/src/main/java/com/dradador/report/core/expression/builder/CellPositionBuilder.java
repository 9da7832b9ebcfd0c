/*
 * Turns a cell position node into a CellPositionExpression; matches checks for the node and build
 * delegates to buildCellPosition.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.cell.CellPositionExpression;

public class CellPositionBuilder implements ExpressionBuilder {

    public CellPositionExpression buildCellPosition(ExpressionContext ctx) {
        // The name is only the token text, while setText below stores the whole expression node
        // text.
        String name = ctx.getCellPosition().getToken().getText();
        CellPositionExpression expression = new CellPositionExpression(name);
        expression.setText(ctx.getText());
        return expression;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getCellPosition() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildCellPosition(ctx);
    }
}
