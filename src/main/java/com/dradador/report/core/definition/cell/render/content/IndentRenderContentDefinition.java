package com.dradador.report.core.definition.cell.render.content;

public class IndentRenderContentDefinition extends RenderContentDefinition {
    private int indent;

    public IndentRenderContentDefinition() {
        super("indent");
    }

    public int getIndent() {
        return this.indent;
    }

    public void setIndent(final int indent) {
        this.indent = indent;
    }
}
