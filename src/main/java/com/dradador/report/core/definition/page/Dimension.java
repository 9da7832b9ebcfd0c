package com.dradador.report.core.definition.page;

/**
 * 尺寸（宽、高）
 */
public class Dimension {
    private final double width;

    private final double height;

    public Dimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
