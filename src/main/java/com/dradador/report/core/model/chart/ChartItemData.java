package com.dradador.report.core.model.chart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * 图表数据项的取数设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartItemData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 系列名称来源：字段值（series）或字段（field）
     */
    private String seriesNameType;
    private ChartFields fields = new ChartFields();

    /**
     * 系列名称来源：字段值（series）或字段（field）
     */
    public String getSeriesNameType() {
        return this.seriesNameType;
    }

    public ChartFields getFields() {
        return this.fields;
    }

    /**
     * 系列名称来源：字段值（series）或字段（field）
     */
    public void setSeriesNameType(final String seriesNameType) {
        this.seriesNameType = seriesNameType;
    }

    public void setFields(final ChartFields fields) {
        this.fields = fields;
    }
}
