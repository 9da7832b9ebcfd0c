/*
 * Sets the indent on the style picked by the scope, creating that style if it is missing; the
 * integer is written as given, with no range check here.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格缩进渲染。
 */
public class IndentRenderContent extends RenderContent {
    private int indent;

    public IndentRenderContent(String name, int indent, Scope scope) {
        super(name, scope);
        this.indent = indent;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        Style style = resolveStyle(cell);
        style.setIndent(indent);
    }
}
