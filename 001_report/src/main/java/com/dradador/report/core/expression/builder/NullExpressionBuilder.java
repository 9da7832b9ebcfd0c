/*
 * Builds a SimpleExpression with a null value and null text whenever a primary node has a
 * getCloseParen child; the node's own content is never read.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;

/**
 * 构造null对象
 */
public class NullExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getCloseParen() != null;
    }

    public SimpleExpression buildNull(PrimaryContext context) {
        // Declared as a String variable, so both constructor arguments are null.
        String nullText = null;
        return new SimpleExpression(nullText, nullText);
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildNull(context);
    }
}
