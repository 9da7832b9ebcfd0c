/*
 * Plain text cell content: the string is kept as given, is never parsed as an expression, and
 * getType reports ContentType.text.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;

/**
 * 文本单元格内容
 */
public class TextContent implements Content {

    /**
     * 文本内容
     */
    private String text;

    public TextContent(String text) {
        this.text = text;
    }

    @Override
    public ContentType getType() {
        return ContentType.text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
