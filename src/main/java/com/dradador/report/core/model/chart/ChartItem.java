package com.dradador.report.core.model.chart;

import com.dradador.report.core.model.chart.condition.ItemCondition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表数据项：一个系列的配置、取数字段和条件样式
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 图表类型，如 bar、line、pie、bar-y-category
     */
    private String type;
    /**
     * echarts 系列配置，type 属性决定使用的构建器
     */
    private HashMap<String, Object> series = new HashMap<>();
    private ChartItemData data = new ChartItemData();
    private List<ItemCondition> conditions = new ArrayList<>();
    private List<Object> links;

    public Map<String, Object> getSeries() {
        return series;
    }

    public void setSeries(Map<String, Object> series) {
        this.series = series == null ? new HashMap<>() : new HashMap<>(series);
    }

    /**
     * 图表类型，如 bar、line、pie、bar-y-category
     */
    public String getType() {
        return this.type;
    }

    public ChartItemData getData() {
        return this.data;
    }

    public List<ItemCondition> getConditions() {
        return this.conditions;
    }

    public List<Object> getLinks() {
        return this.links;
    }

    /**
     * 图表类型，如 bar、line、pie、bar-y-category
     */
    public void setType(final String type) {
        this.type = type;
    }

    public void setData(final ChartItemData data) {
        this.data = data;
    }

    public void setConditions(final List<ItemCondition> conditions) {
        this.conditions = conditions;
    }

    public void setLinks(final List<Object> links) {
        this.links = links;
    }
}
