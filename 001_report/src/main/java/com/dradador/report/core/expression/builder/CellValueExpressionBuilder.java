/*
 * Builds a CellValueExpression from a primary node's getTail child; supports checks that the child
 * is present, and the optional getType part of that child becomes the expression's property.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ParenContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.CellValueExpression;
import com.dradador.report.core.expression.model.ReportExpression;

/**
 * 构造单元格值对象
 */
public class CellValueExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getTail() != null;
    }

    public CellValueExpression buildCellValue(PrimaryContext context) {
        ParenContext elementContext = context.getTail();
        // The expression is built from the full text of the getTail node, not only from a name
        // inside it.
        CellValueExpression cellValueExpression = new CellValueExpression(elementContext.getText());
        // The property is optional: without a getType node, setProperty is never called.
        if (elementContext.getType() != null) {
            cellValueExpression.setProperty(elementContext.getType().getText());
        }

        return cellValueExpression;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildCellValue(context);
    }
}
