/*
 * Builds a constant boolean expression from a primary parse node that has a getComma child;
 * supports checks for that child, and create relies on it being present.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;

/**
 * 构造常量
 */
public class BooleanExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getComma() != null;
    }

    public SimpleExpression buildBoolean(PrimaryContext context) {
        String no = context.getComma().getText();
        // Boolean.valueOf gives true only for the text "true" in any letter case, so text such as
        // "yes" becomes false; the raw text is kept unchanged as the second argument.
        return new SimpleExpression(Boolean.valueOf(no), no);
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildBoolean(context);
    }
}
