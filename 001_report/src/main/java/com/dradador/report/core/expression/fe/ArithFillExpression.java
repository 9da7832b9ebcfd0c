/*
 * Fill-expression node that holds an Arith value together with the source text it was parsed from,
 * and reports the arith kind.
 */
package com.dradador.report.core.expression.fe;

import com.dradador.report.core.expression.model.Arith;

public class ArithFillExpression extends FillExpression {

    private Arith arith;

    public ArithFillExpression(Arith arith, String text) {
        super(text);
        this.arith = arith;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.arith;
    }

    public Arith getArith() {
        return arith;
    }
}
