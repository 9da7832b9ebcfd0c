/*
 * Fill-expression node that wraps one inner expression under its own source text and reports the
 * returnexpr kind.
 */
package com.dradador.report.core.expression.fe;

public class ReturnFillExpression extends FillExpression {

    private FillExpression expr;

    public ReturnFillExpression(String text, FillExpression expr) {
        super(text);
        this.expr = expr;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.returnexpr;
    }

    public FillExpression getExpr() {
        return expr;
    }

}
