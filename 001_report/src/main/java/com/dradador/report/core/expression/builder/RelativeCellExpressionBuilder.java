/*
 * Builds a RelativeCellExpression from a primary node's getRange child; supports checks that the
 * child is present, and create delegates to buildRelativeCell.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.NameTokenContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.coordinate.RelativeCellExpression;

/**
 * 构造约定单元格对象
 */
public class RelativeCellExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getRange() != null;
    }

    public RelativeCellExpression buildRelativeCell(PrimaryContext context) {
        NameTokenContext conditional = context.getRange();
        String imdName = conditional.getIdentifier().getText();
        // The name is only the identifier inside the range node, while the second argument keeps
        // the range node's full text.
        RelativeCellExpression imdExpression = new RelativeCellExpression(imdName, conditional.getText());
        return imdExpression;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildRelativeCell(context);
    }
}
