/*
 * Evaluates an expression cell's stored expression against the execution context and returns the
 * raw result, without unwrapping or converting it; independent-create cells get an
 * IndependentCreateResult marker instead.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;

public class ExpressionContentBuilder implements ContentBuilder<Object> {

    public final static ExpressionContentBuilder INSTANCE = new ExpressionContentBuilder();

    private ExpressionContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }

        ExpressionContent content = (ExpressionContent) cell.getContent();
        return ExpressionUtils.runExpression(content.getExpr(), context);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.expression;
    }
}
