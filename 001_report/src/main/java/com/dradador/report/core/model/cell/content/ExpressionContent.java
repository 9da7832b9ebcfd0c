package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;

public class ExpressionContent extends DataContent implements Content {

    private ReportExpression expr;

    private String text;

    public ExpressionContent(String text) {
        this.text = text;
        this.expr = ReportExpressionBuilder.parseExpression(text);
    }

    @Override
    public ContentType getType() {
        return ContentType.expression;
    }

    public ReportExpression getExpr() {
        return expr;
    }

    public String getText() {
        return text;
    }
}
