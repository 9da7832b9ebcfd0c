/*
 * Else branch node with no condition: it holds only a block expression plus its source text, and
 * IfFillExpression refers to it through setElseExpr.
 */
package com.dradador.report.core.expression.fe.ifelse;

import com.dradador.report.core.expression.fe.ExpressionType;
import com.dradador.report.core.expression.fe.FillExpression;

public class ElseFillExpression extends FillExpression {

    private FillExpression block;

    public ElseFillExpression(FillExpression block, String text) {
        super(text);
        this.block = block;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.elseexpr;
    }

    public FillExpression getBlock() {
        return block;
    }

}
