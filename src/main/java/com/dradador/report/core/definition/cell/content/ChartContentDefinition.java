package com.dradador.report.core.definition.cell.content;

import com.dradador.report.core.model.chart.ChartInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 图表内容定义，xml 中以 JSON 保存
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartContentDefinition implements ContentDefinition {
    private ChartInfo chartInfo;
    private double width;
    private double height;

    @Override
    public ContentType getType() {
        return ContentType.chart;
    }

    public ChartInfo getChartInfo() {
        return this.chartInfo;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setChartInfo(final ChartInfo chartInfo) {
        this.chartInfo = chartInfo;
    }

    public void setWidth(final double width) {
        this.width = width;
    }

    public void setHeight(final double height) {
        this.height = height;
    }
}
