package com.dradador.report.core.definition.floating;

import com.dradador.report.core.definition.cell.style.Style;

/**
 * 浮动文本定义
 */
public class FloatTextDefinition {
    private float left;
    private float top;
    private float width;
    private float height;
    private boolean wordWrap;
    private String text;
    private Style style = new Style();

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public boolean isWordWrap() {
        return this.wordWrap;
    }

    public String getText() {
        return this.text;
    }

    public Style getStyle() {
        return this.style;
    }

    public void setLeft(final float left) {
        this.left = left;
    }

    public void setTop(final float top) {
        this.top = top;
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    public void setHeight(final float height) {
        this.height = height;
    }

    public void setWordWrap(final boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setStyle(final Style style) {
        this.style = style;
    }
}
