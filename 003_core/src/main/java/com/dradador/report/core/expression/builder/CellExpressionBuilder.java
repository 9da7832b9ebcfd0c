/*
 * Turns a cell reference node into a CellExpression named by the node's token text; matches checks
 * for a cell reference and build passes it to the static helper.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.CellRefContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.cell.CellExpression;

public class CellExpressionBuilder implements ExpressionBuilder<Expression> {
    @Override
    public Expression build(ExpressionContext ctx) {
        var cellRef = ctx.getCellRef();
        return buildCellExpression(cellRef);
    }

    /**
     * Static, so a CellRefContext can be converted without a builder instance or an enclosing
     * ExpressionContext.
     */
    public static Expression buildCellExpression(CellRefContext cellRef) {
        return new CellExpression(cellRef.getToken().getText());
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getCellRef() != null;
    }
}
