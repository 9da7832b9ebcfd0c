package com.dradador.report.core.definition.cell.render.content;

public class PagingRenderContentDefinition extends RenderContentDefinition {
    private PagingType type;

    public PagingRenderContentDefinition() {
        super("paging");
    }

    public PagingType getType() {
        return this.type;
    }

    public void setType(final PagingType type) {
        this.type = type;
    }
}
