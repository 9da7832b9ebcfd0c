/*
 * One filter test that compares a named field, through an operator, against a value expression,
 * and is joined to its siblings by join.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;

public class SingleFilterCondition extends FilterCondition{

    private String leftField;
    private Op op;
    private FillExpression expression;

    public SingleFilterCondition(String leftField, Op op, Join join, String expr){
        this.leftField = leftField;
        this.op = op;
        this.join = join;
        // The expression text is parsed once here and turned into a fill expression; if parsing
        // returns null, expression stays null and getExpression returns null.
        ReportExpression refExpression = ReportExpressionBuilder.parseExpression(expr);
        if(refExpression != null){
            expression = refExpression.newFillExpression();
        }
    }

    public String getLeftField() {
        return leftField;
    }

    public Op getOp() {
        return op;
    }

    @Override
    public Join getJoin() {
        return join;
    }

    public FillExpression getExpression() {
        return expression;
    }
}
