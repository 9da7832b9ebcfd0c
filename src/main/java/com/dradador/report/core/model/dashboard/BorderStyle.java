package com.dradador.report.core.model.dashboard;

/**
 * 一条边的边框样式。
 */
public class BorderStyle {

    private String type;

    private String size;

    private String color;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
