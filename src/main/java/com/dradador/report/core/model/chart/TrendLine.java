package com.dradador.report.core.model.chart;

/**
 * 散点图趋势线
 */
public class TrendLine {
    private String name;
    /**
     * 回归方式：linear、exponential、logarithmic、polynomial
     */
    private String type;
    /**
     * 线型：solid、dashed、dotted
     */
    private String lineType;
    private Integer lineWidth;

    public String getName() {
        return this.name;
    }

    /**
     * 回归方式：linear、exponential、logarithmic、polynomial
     */
    public String getType() {
        return this.type;
    }

    /**
     * 线型：solid、dashed、dotted
     */
    public String getLineType() {
        return this.lineType;
    }

    public Integer getLineWidth() {
        return this.lineWidth;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * 回归方式：linear、exponential、logarithmic、polynomial
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * 线型：solid、dashed、dotted
     */
    public void setLineType(final String lineType) {
        this.lineType = lineType;
    }

    public void setLineWidth(final Integer lineWidth) {
        this.lineWidth = lineWidth;
    }
}
