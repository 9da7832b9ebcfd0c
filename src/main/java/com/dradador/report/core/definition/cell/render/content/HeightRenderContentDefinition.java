package com.dradador.report.core.definition.cell.render.content;

public class HeightRenderContentDefinition extends RenderContentDefinition {
    private short height;

    public HeightRenderContentDefinition() {
        super("height");
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(final short height) {
        this.height = height;
    }
}
