package com.dradador.report.core.definition.floating;

import com.dradador.report.core.definition.cell.content.ChartContentDefinition;

/**
 * 浮动图表定义
 */
public class FloatChartDefinition {
    private float left;
    private float top;
    private float width;
    private float height;
    private ChartContentDefinition chartContent;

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

    public ChartContentDefinition getChartContent() {
        return this.chartContent;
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

    public void setChartContent(final ChartContentDefinition chartContent) {
        this.chartContent = chartContent;
    }
}
