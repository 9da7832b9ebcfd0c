/*
 * Sets the foreground color on the style picked by the scope, creating that style if it is
 * missing; the same color string is written for every matched cell.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格颜色渲染。
 */
public class ColorRenderContent extends RenderContent {
    private String color;

    public ColorRenderContent(String name, String color, Scope scope) {
        super(name, scope);
        this.color = color;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        Style style = resolveStyle(cell);
        style.setForecolor(this.color);
    }

    public String getColor() {
        return color;
    }
}
