package com.dradador.report.core.definition.cell.content;

/**
 * 文本内容定义
 */
public class TextContentDefinition implements ContentDefinition {
    private String text;

    public TextContentDefinition(String text) {
        this.text = text;
    }

    @Override
    public ContentType getType() {
        return ContentType.text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
