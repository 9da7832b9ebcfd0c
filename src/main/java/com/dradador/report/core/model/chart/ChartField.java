package com.dradador.report.core.model.chart;

import com.dradador.report.core.model.cell.facade.MappingFacade;
import com.dradador.report.core.model.chart.filter.Filter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 图表取数字段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartField implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 显示名称
     */
    private String name;
    /**
     * 数据集字段名
     */
    private String field;
    private String dataset;
    /**
     * 汇总方式：sum、avg、min、max、count、first、last
     */
    private String sumType;
    private Filter filter;
    /**
     * 满足条件的系列使用的系列配置
     */
    private List<FieldValueSeries> valueSeries;
    /**
     * 字段自带的系列配置
     */
    private Map<String, Object> series;
    /**
     * 字段值的显示映射
     */
    @JsonIgnore
    private transient MappingFacade facade;

    /**
     * 显示名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 数据集字段名
     */
    public String getField() {
        return this.field;
    }

    public String getDataset() {
        return this.dataset;
    }

    /**
     * 汇总方式：sum、avg、min、max、count、first、last
     */
    public String getSumType() {
        return this.sumType;
    }

    public Filter getFilter() {
        return this.filter;
    }

    /**
     * 满足条件的系列使用的系列配置
     */
    public List<FieldValueSeries> getValueSeries() {
        return this.valueSeries;
    }

    /**
     * 字段自带的系列配置
     */
    public Map<String, Object> getSeries() {
        return this.series;
    }

    /**
     * 字段值的显示映射
     */
    public MappingFacade getFacade() {
        return this.facade;
    }

    /**
     * 显示名称
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * 数据集字段名
     */
    public void setField(final String field) {
        this.field = field;
    }

    public void setDataset(final String dataset) {
        this.dataset = dataset;
    }

    /**
     * 汇总方式：sum、avg、min、max、count、first、last
     */
    public void setSumType(final String sumType) {
        this.sumType = sumType;
    }

    public void setFilter(final Filter filter) {
        this.filter = filter;
    }

    /**
     * 满足条件的系列使用的系列配置
     */
    public void setValueSeries(final List<FieldValueSeries> valueSeries) {
        this.valueSeries = valueSeries;
    }

    /**
     * 字段自带的系列配置
     */
    public void setSeries(final Map<String, Object> series) {
        this.series = series;
    }

    /**
     * 字段值的显示映射
     */
    @JsonIgnore
    public void setFacade(final MappingFacade facade) {
        this.facade = facade;
    }
}
