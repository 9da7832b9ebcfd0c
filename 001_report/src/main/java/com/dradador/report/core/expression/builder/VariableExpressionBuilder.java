/*
 * Builds a VariableExpression named by the text of a primary node's getName child; supports tests
 * for that child, and create reads it without a null check.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.VariableExpression;

/**
 * 构造变量对象
 */
public class VariableExpressionBuilder implements ExpressionBuilder2<ReportExpression> {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getName() != null;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        String variableName = context.getName().getText();
        return new VariableExpression(variableName);
    }
}
