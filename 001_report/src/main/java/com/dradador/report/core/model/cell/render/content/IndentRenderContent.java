/*
 * Sets a fixed indent on the style chosen by the scope, so a row or column scope indents through
 * that row's or column's style rather than the cell's own.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class IndentRenderContent extends RenderContent {

    private int indent;

    public IndentRenderContent(String name, int indent, Scope scope) {
        super(name, scope);
        this.indent = indent;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        Style style = getOrCreateStyle(cell);
        style.setIndent(indent);
    }
}
