/*
 * Cell content defined by expression text. The constructor parses the text once with
 * ExpressionUtils.parseExpr and keeps both the source and the parsed Expression; with no setters,
 * the two always stay in step.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;

public class ExpressionContent extends DataContent implements Content {

    private Expression expr;

    private String text;

    public ExpressionContent(String text) {
        this.text = text;
        this.expr = ExpressionUtils.parseExpr(text);
    }

    @Override
    public ContentType getType() {
        return ContentType.expression;
    }

    public Expression getExpr() {
        return expr;
    }

    public String getText() {
        return text;
    }
}
