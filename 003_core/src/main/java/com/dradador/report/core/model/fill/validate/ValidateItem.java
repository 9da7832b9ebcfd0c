/*
 * Pairs a validation name with an expression and with the fill expression built from that
 * expression. The constructor derives fillExpr once, so the two stay matched, and only name and
 * fillExpr go into JSON.
 */
package com.dradador.report.core.model.fill.validate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Expression;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ValidateItem {

    private String name;

    private FillExpression fillExpr;

    @JsonIgnore
    private Expression expr;

    public ValidateItem(String name,Expression expr){
        this.name=name;
        this.expr=expr;
        // Derived eagerly here, so a null expr throws a NullPointerException at construction time.
        this.fillExpr=expr.newFillExpression();
    }

    public String getName() {
        return name;
    }

    public Expression getExpr() {
        return expr;
    }

    public FillExpression getFillExpr() {
        return fillExpr;
    }
}
