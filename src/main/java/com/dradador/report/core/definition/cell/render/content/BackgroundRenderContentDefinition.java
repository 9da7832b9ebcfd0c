package com.dradador.report.core.definition.cell.render.content;

public class BackgroundRenderContentDefinition extends RenderContentDefinition {
    private String bgcolor;

    public BackgroundRenderContentDefinition() {
        super("background");
    }

    public String getBgcolor() {
        return this.bgcolor;
    }

    public void setBgcolor(final String bgcolor) {
        this.bgcolor = bgcolor;
    }
}
