package com.dradador.report.core.definition.page;

/**
 * 纸张类型，尺寸单位为毫米（纵向）；custom 的尺寸取页面设置中的宽高
 */
public enum Paper {
    A3(297, 420),
    A4(210, 297),
    A5(148, 210),
    A6(105, 148),
    LP(216, 279),
    custom(0, 0);

    private final double width;

    private final double height;

    Paper(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Dimension getDimension() {
        if (this == custom) {
            return null;
        }
        return new Dimension(width, height);
    }
}
