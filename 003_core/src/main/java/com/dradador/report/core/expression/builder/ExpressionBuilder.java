/*
 * matches tests whether a parsed node is of the handled kind; build turns it into an Expression.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.model.Expression;

public interface ExpressionBuilder<T extends Expression> {
    T build(ExpressionContext ctx);
    boolean matches(ExpressionContext ctx);
}
