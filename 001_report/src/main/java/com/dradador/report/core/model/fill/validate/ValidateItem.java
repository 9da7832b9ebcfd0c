/*
 * Pairs a name with a report expression and the fill expression derived from it. Of these, only
 * the name and fill expression are visible to Jackson.
 */
package com.dradador.report.core.model.fill.validate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ReportExpression;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ValidateItem {
    private String name;
    private FillExpression fillExpr;
    /**
     * 表达式
     */
    @JsonIgnore
    private ReportExpression expr;

    public ValidateItem(String name, ReportExpression expr) {
        this.name = name;
        this.expr = expr;
        // expr must not be null here, because its newFillExpression is called once at
        // construction.
        fillExpr = expr.newFillExpression();
    }

    public String getName() {
        return name;
    }

    public ReportExpression getExpr() {
        return expr;
    }

    public FillExpression getFillExpr() {
        return fillExpr;
    }
}
