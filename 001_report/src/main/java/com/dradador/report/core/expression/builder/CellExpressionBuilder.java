/*
 * Builds a CellExpression from the getSubscript literal of a primary node; supports tests for that
 * child, and create passes it to the static buildCell without a null check.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.LiteralContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.cell.CellExpression;

/**
 * 构造Cell对象
 */
public class CellExpressionBuilder implements ExpressionBuilder2<ReportExpression> {
    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildCell(context.getSubscript());
    }

    /**
     * Being static, this needs no builder instance; it reads only the text of the literal's
     * getString node, so both the literal and that node must be non-null.
     */
    public static ReportExpression buildCell(LiteralContext context) {
        return new CellExpression(context.getString().getText());
    }

    @Override
    public boolean supports(PrimaryContext context) {
        return context.getSubscript() != null;
    }
}
