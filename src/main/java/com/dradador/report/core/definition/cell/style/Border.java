package com.dradador.report.core.definition.cell.style;

/**
 * 边框
 */
public class Border {
    private String color;
    private int width;
    private BorderStyle style;

    public String getColor() {
        return this.color;
    }

    public int getWidth() {
        return this.width;
    }

    public BorderStyle getStyle() {
        return this.style;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setStyle(final BorderStyle style) {
        this.style = style;
    }
}
