package com.dradador.report.core.model.chart;

import com.dradador.report.core.model.chart.condition.Condition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按系列名称或序号条件替换的系列配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FieldValueSeries implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 条件连接：and、or
     */
    private String join;
    private List<Condition> conditions = new ArrayList<>();
    private Map<String, Object> series;

    /**
     * 条件连接：and、or
     */
    public String getJoin() {
        return this.join;
    }

    public List<Condition> getConditions() {
        return this.conditions;
    }

    public Map<String, Object> getSeries() {
        return this.series;
    }

    /**
     * 条件连接：and、or
     */
    public void setJoin(final String join) {
        this.join = join;
    }

    public void setConditions(final List<Condition> conditions) {
        this.conditions = conditions;
    }

    public void setSeries(final Map<String, Object> series) {
        this.series = series;
    }
}
