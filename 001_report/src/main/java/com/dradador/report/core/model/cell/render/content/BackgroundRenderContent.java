/*
 * Applies a fixed background color to the style picked by the scope, cell, row or column, through
 * getOrCreateStyle. With a row or column scope, the color goes onto that row's or column's style
 * rather than the cell's own.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class BackgroundRenderContent extends RenderContent {
    private String color;

    public BackgroundRenderContent(String name, String color, Scope scope) {
        super(name, scope);
        this.color = color;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        Style style = getOrCreateStyle(cell);
        // The stored color is written even when null, replacing any earlier background on that
        // style.
        style.setBgcolor(color);
    }

    public String getColor() {
        return color;
    }
}
