/*
 * A named link parameter whose text value is computed from an expression. execute runs the
 * expression against a context and stores the result as a string, formatting numbers and dates in
 * a set way; newInstance copies only the name and expression.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkParameter {

    //参数名称
    private String name;

    @JsonIgnore
    //参数值表达式
    private Expression valueExpr;

    //参数值
    private String value;

    public LinkParameter() {

    }

    public LinkParameter(String name, Expression valueExpr) {
        this.name = name;
        this.valueExpr = valueExpr;
    }

    public LinkParameter newInstance() {
        // The computed value is not carried over, so a copy must run execute again.
        return new LinkParameter(name, valueExpr);
    }

    public void execute(ExecutionContext context) {

        if (this.valueExpr == null) {
            return;
        }

        Object vv = null;

        ExpressionData ed = ExpressionUtils.runExpression(valueExpr, context);

        if (valueExpr instanceof SimpleExpression) {
            // Simple expressions supply their stored data directly; the result ed is used only for
            // other expression kinds.
            vv = ((SimpleExpression) valueExpr).getData();
        } else {
            vv = ExpressionUtils.buildExpressionData(ed);
        }

        // A null result leaves any earlier value in place rather than clearing it.
        if (vv == null) {
            return;
        }

        if (vv instanceof BigDecimal) {
            // Drops trailing zeros without scientific notation: 12.500 becomes "12.5" and 1E+3
            // becomes "1000".
            this.value = ((BigDecimal) vv).stripTrailingZeros().toPlainString();
        } else if (vv instanceof Date) {
            this.value = Tools.formatDate(vv, "yyyy-MM-dd HH:mm:ss");
        } else {
            this.value = vv.toString();
        }
    }

    public Expression getValueExpr() {
        return valueExpr;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
