/*
 * Builds a PageCellExpression from a primary node's getValue reserved-word child; supports tests
 * for that child, and create hands it to the static buildPageCell.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.dsl.ReservedWordContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.cell.PageCellExpression;

/**
 * 构造页面Cell对象
 */
public class PageCellExpressionBuilder implements ExpressionBuilder2<ReportExpression> {
    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildPageCell(context.getValue());
    }

    public static ReportExpression buildPageCell(ReservedWordContext context) {
        // The first argument is only the keyword token's text; the second is the whole
        // reserved-word node's text.
        return new PageCellExpression(context.getKeyword().getText(), context.getText());
    }

    @Override
    public boolean supports(PrimaryContext context) {
        return context.getValue() != null;
    }
}
