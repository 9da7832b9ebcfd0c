package com.dradador.report.core.definition.cell.render.content;

public class NewValueRenderContentDefinition extends RenderContentDefinition {
    // 新值表达式
    private String newValue;

    public NewValueRenderContentDefinition() {
        super("value");
    }

    public String getNewValue() {
        return this.newValue;
    }

    public void setNewValue(final String newValue) {
        this.newValue = newValue;
    }
}
