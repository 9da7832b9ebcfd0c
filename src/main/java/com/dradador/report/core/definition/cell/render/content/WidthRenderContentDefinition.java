package com.dradador.report.core.definition.cell.render.content;

public class WidthRenderContentDefinition extends RenderContentDefinition {
    private int width;

    public WidthRenderContentDefinition() {
        super("width");
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
