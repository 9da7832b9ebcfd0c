/*
 * Builds a ComputedExpression when a primary node has a getGroup child; supports tests for that
 * child, and create delegates to buildComputed, which reads it unchecked.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.MemberContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ComputedExpression;
import com.dradador.report.core.expression.model.ReportExpression;

/**
 * 构造Computed对象
 */
public class ComputedExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getGroup() != null;
    }

    public ComputedExpression buildComputed(PrimaryContext context) {
        MemberContext memberContext = context.getGroup();
        // The complete text of the getGroup node is passed on as-is, with no further parsing here.
        return new ComputedExpression(memberContext.getText());
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildComputed(context);
    }
}
