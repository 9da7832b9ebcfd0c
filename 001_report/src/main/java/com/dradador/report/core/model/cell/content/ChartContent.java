/*
 * Pairs a ChartInfo with the cell's width and height and reports ContentType.chart.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.chart.ChartInfo;

/**
 * 图表单元格内容
 */
public class ChartContent implements Content {
    private ChartInfo chartInfo;
    private double width;
    private double height;

    /**
     * Leaves chartInfo null and both sizes at 0 until the setters are called; the three-argument
     * form sets all three at once.
     */
    public ChartContent() {

    }

    public ChartContent(ChartInfo chartInfo, double width, double height) {
        this.chartInfo = chartInfo;
        this.width = width;
        this.height = height;
    }

    @Override
    public ContentType getType() {
        return ContentType.chart;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public ChartInfo getChartInfo() {
        return chartInfo;
    }

    public void setChartInfo(ChartInfo chartInfo) {
        this.chartInfo = chartInfo;
    }
}
