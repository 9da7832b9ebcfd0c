/*
 * Produces the value of an expression cell by running the cell's parsed expression against the
 * current execution context and returning whatever the evaluation yields.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class ExpressionContentBuilder implements ContentHandler<Object> {
    /**
     * A single shared instance; the private constructor stops any other from being created, and
     * the builder holds no per-call state.
     */
    public static final ExpressionContentBuilder INSTANCE = new ExpressionContentBuilder();

    private ExpressionContentBuilder() {
    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        // Independently created cells are not evaluated at all; a new BuildHelper is returned in
        // place of a value.
        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        ExpressionContent content = (ExpressionContent) cell.getContent();
        Expression expression = content.getExpr();
        return ExpressionUtils.runExpression(expression, context);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.expression;
    }
}
