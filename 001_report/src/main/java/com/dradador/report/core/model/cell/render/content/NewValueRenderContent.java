/*
 * Overrides the cell's display value with the result of an expression evaluated in the cell's
 * context. It then rewraps the cell text, so the displayed text is rebuilt from the new value.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.build.CellValueBuilder;

/**
 * 自定义渲染内容，允许通过表达式重写单元格显示值。
 */
public class NewValueRenderContent extends RenderContent {

    private ReportExpression newValueExpression;

    public NewValueRenderContent(String name, Scope scope, ReportExpression expression) {
        super(name, scope);
        this.newValueExpression = expression;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        // 计算新值
        Object newValue = ReportExpressionBuilder.evaluateWithLog(newValueExpression, context);
        // A result wrapped in ExpressionData is unwrapped to its raw data, so the display value
        // holds the plain object. Any other result, null included, is stored exactly as returned.
        if (newValue instanceof ExpressionData) {
            newValue = ((ExpressionData) newValue).getData();
        }

        cell.setDisplayValue(newValue);

        // 包装单元格文本
        CellValueBuilder.wrapCellText(cell, context);
    }

    public ReportExpression getNewValueExpression() {
        return newValueExpression;
    }
}
