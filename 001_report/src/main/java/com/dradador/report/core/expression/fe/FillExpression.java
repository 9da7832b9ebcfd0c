/*
 * Base of the fill-expression tree: every node carries the source text it came from, which setText
 * can overwrite, and names its kind through getType.
 */
package com.dradador.report.core.expression.fe;

public abstract class FillExpression {

    private String text;

    public FillExpression(String text) {
        this.text = text;
    }

    public abstract ExpressionType getType();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
