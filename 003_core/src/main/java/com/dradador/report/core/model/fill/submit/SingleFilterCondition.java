/*
 * Holds one filter test for submitted fill data: a left field name, an operator, a join kept in a
 * field inherited from FilterCondition, and a condition string parsed once at construction into a
 * fill expression that callers read through getters.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;

/**
 * 单个条件过滤
 *
 */
public class SingleFilterCondition extends FilterCondition {
    private String leftField;
    private Op op;
    private FillExpression expression;

    public SingleFilterCondition(String leftField, Op op, Join join, String condition) {
        this.leftField = leftField;
        this.op = op;
        this.join = join;
        // Parsing happens once, here; if parseExpr returns null, expression stays null.
        Expression expr = ExpressionUtils.parseExpr(condition);
        if (expr != null) {
            expression = expr.newFillExpression();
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
        return this.join;
    }

    /**
     * May return null when the condition did not parse, so callers must check before use.
     */
    public FillExpression getExpression() {
        return expression;
    }
}
