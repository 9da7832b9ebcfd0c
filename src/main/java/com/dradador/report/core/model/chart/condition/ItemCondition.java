package com.dradador.report.core.model.chart.condition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据项条件样式：条件满足时把内容合并到数据项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    private String join;
    private List<Condition> conditions = new ArrayList<>();
    private List<Map<String, Object>> contents = new ArrayList<>();

    public String getJoin() {
        return this.join;
    }

    public List<Condition> getConditions() {
        return this.conditions;
    }

    public List<Map<String, Object>> getContents() {
        return this.contents;
    }

    public void setJoin(final String join) {
        this.join = join;
    }

    public void setConditions(final List<Condition> conditions) {
        this.conditions = conditions;
    }

    public void setContents(final List<Map<String, Object>> contents) {
        this.contents = contents;
    }
}
