/*
 * Builds a CellPositionExpression when a primary node has a getOperand child; the name comes from
 * the operand's identifier, and create relies on supports having confirmed the child exists.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.cell.CellPositionExpression;

/**
 * 单元格位置对象
 */
public class CellPositionExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getOperand() != null;
    }

    public CellPositionExpression buildCellPosition(PrimaryContext context) {
        String cellName = context.getOperand().getIdentifier().getText();
        CellPositionExpression expression = new CellPositionExpression(cellName);
        // The script is the whole primary node's text, while the name set above is only the
        // identifier inside getOperand, so the two can differ.
        expression.setScript(context.getText());
        return expression;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildCellPosition(context);
    }
}
