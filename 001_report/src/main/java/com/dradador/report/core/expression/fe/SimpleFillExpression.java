/*
 * Fill-expression leaf that holds a data value of any type beside the text it was written as.
 */
package com.dradador.report.core.expression.fe;

public class SimpleFillExpression extends FillExpression {

    private Object data;

    public SimpleFillExpression(Object data, String text) {
        super(text);
        this.data = data;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.simple;
    }

    public Object getData() {
        return data;
    }
}
