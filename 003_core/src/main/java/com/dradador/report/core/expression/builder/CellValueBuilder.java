/*
 * Turns a cell value node into a CellValueExpression built from the node's full text, adding a
 * property name when the node has one; build delegates to buildCellValue.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.CellValueContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.CellValueExpression;
import com.dradador.report.core.expression.model.Expression;

public class CellValueBuilder implements ExpressionBuilder {

    public CellValueExpression buildCellValue(ExpressionContext ctx) {
        CellValueContext cellValue = ctx.getCellValue();
        CellValueExpression expression = new CellValueExpression(cellValue.getText());
        // The property token is optional, and without it this builder leaves the property unset.
        if (cellValue.getPropertyToken() != null) {
            expression.setProperty(cellValue.getPropertyToken().getText());
        }
        return expression;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getCellValue() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildCellValue(ctx);
    }
}
