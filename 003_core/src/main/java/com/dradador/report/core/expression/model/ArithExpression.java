/*
 * Wraps one parsed operator symbol as an expression node carrying its Arith constant, which
 * CompositeExpression pushes onto its operator stack, and produces an ArithFillExpression with the
 * same operator and text.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.ArithFillExpression;
import com.dradador.report.core.expression.fe.FillExpression;

public class ArithExpression extends Expression {
    private Arith arith;

    public ArithExpression(Arith arith, String text) {
        super(text);
        this.arith = arith;
    }

    public Arith getArith() {
        return arith;
    }

    @Override
    public FillExpression newFillExpression() {
        return new ArithFillExpression(arith, getText());
    }
}
