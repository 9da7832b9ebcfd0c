/*
 * Builds a ParameterExpression named by the text of a primary node's getIndex child; supports
 * checks for that child, and create reads it unchecked.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ParameterExpression;
import com.dradador.report.core.expression.model.ReportExpression;

/**
 * 构造传参对象
 */
public class ParameterExpressionBuilder implements ExpressionBuilder2<ReportExpression> {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getIndex() != null;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        String parameterName = context.getIndex().getText();
        return new ParameterExpression(parameterName);
    }
}
