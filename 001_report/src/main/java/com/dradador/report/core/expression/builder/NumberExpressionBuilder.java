/*
 * Builds a numeric constant from a primary node's getPrefix text; supports checks that the child
 * exists, and buildNumber converts the text.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.util.Tools;

/**
 * 构造常量
 */
public class NumberExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getPrefix() != null;
    }

    public SimpleExpression buildNumber(PrimaryContext context) {
        String no = context.getPrefix().getText();
        // The value comes from Tools.toBigDecimal, and the original text is kept unchanged as the
        // second argument.
        return new SimpleExpression(Tools.toBigDecimal(no), no);
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildNumber(context);
    }
}
