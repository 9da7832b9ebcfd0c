/*
 * Holds the box and chart content of a floating chart. newInstance makes a copy, and the display
 * getters shift the stored position by fixed offsets.
 */
package com.dradador.report.core.model.floating;

import com.dradador.report.core.model.cell.content.ChartContent;

public class FloatChart {
    private float left;
    private float top;
    private float width;
    private float height;
    private ChartContent chartContent;

    /**
     * Copies the four box values and shares the same ChartContent reference rather than cloning
     * it.
     */
    public FloatChart newInstance() {
        FloatChart floatChart = new FloatChart();

        floatChart.setLeft(left);
        floatChart.setTop(top);
        floatChart.setHeight(height);
        floatChart.setWidth(width);
        floatChart.setChartContent(chartContent);

        return floatChart;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getDisplayLeft() {
        // Example: a left of 100 gives a display left of 49.
        return this.left - 51;
    }

    public float getDisplayTop() {
        // Net shift is minus 115; for example, a top of 200 gives a display top of 85.
        return this.top - 157 + 42;
    }

    public ChartContent getChartContent() {
        return chartContent;
    }

    public void setChartContent(ChartContent chartContent) {
        this.chartContent = chartContent;
    }
}
