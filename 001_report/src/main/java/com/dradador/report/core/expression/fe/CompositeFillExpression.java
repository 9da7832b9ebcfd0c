/*
 * Fill-expression node that groups child fill expressions under one source text; the list
 * reference is kept as passed, and setExprs can swap it for another after construction.
 */
package com.dradador.report.core.expression.fe;

import java.util.List;

public class CompositeFillExpression extends FillExpression {

    private List<FillExpression> exprs;

    public CompositeFillExpression(String text, List<FillExpression> exprs) {
        super(text);
        this.exprs = exprs;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.composite;
    }

    public List<FillExpression> getExprs() {
        return exprs;
    }

    public void setExprs(List<FillExpression> exprs) {
        this.exprs = exprs;
    }
}
