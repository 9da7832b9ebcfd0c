package com.dradador.report.core.model;

import java.util.Map;

/**
 * 图表单元格的数据：图表配置及尺寸
 */
public class ChartData {
    private String key;

    private Double width;

    private Double height;

    private Map<String, Object> option;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    public void setOption(Map<String, Object> option) {
        this.option = option;
    }
}
