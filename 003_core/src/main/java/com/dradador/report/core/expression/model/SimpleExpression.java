/*
 * Holds a constant value taken from the expression text. It has no evaluation step of its own and
 * only hands the value and text to its fill expression.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.SimpleFillExpression;

public class SimpleExpression extends Expression {
    private Object value;

    public SimpleExpression(Object value, String exprText) {
        super(exprText);
        this.value = value;
    }

    @Override
    public SimpleFillExpression newFillExpression() {
        return new SimpleFillExpression(value, this.getText());
    }

    public Object getData() {
        return value;
    }
}
