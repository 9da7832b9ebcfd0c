/*
 * Replaces the matched cell's display value with the result of an expression, then rewraps the
 * cell text through CellValueBuilder.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格新值渲染。
 */
public class NewValueRenderContent extends RenderContent {
    private Expression newValueExpression;

    public NewValueRenderContent(String name, Scope scope, Expression newValueExpression) {
        super(name, scope);
        this.newValueExpression = newValueExpression;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        Object value = ExpressionUtils.runExpression(newValueExpression, context);

        // ExpressionData is unwrapped with getData, whereas conditions go through
        // buildExpressionData; any other result, null included, is used as returned.
        if (value instanceof ExpressionData) {
            value = ((ExpressionData) value).getData();
        }

        //设置到当前单元格。
        cell.setDisplayValue(value);
        CellValueBuilder.wrapCellText(cell, context);
    }

    public Expression getNewValueExpression() {
        return newValueExpression;
    }
}
