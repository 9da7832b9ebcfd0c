/*
 * Builds a string constant from a primary node's getSemicolon token; supports checks that the
 * token is present, and buildString removes the token's delimiters.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;

/**
 * 构造字符串对象
 */
public class StringExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getSemicolon() != null;
    }

    public SimpleExpression buildString(PrimaryContext context) {
        String strValue = context.getSemicolon().getText();
        // The first and last characters are dropped, e.g. "'abc'" becomes "abc" and a
        // two-character token becomes an empty string; the same stripped text is used as both
        // value and text.
        strValue = strValue.substring(1, strValue.length() - 1);
        return new SimpleExpression(strValue, strValue);
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildString(context);
    }
}
