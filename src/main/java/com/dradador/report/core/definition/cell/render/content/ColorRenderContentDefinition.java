package com.dradador.report.core.definition.cell.render.content;

public class ColorRenderContentDefinition extends RenderContentDefinition {
    private String color;

    public ColorRenderContentDefinition() {
        super("color");
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(final String color) {
        this.color = color;
    }
}
