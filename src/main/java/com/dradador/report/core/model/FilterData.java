package com.dradador.report.core.model;

import com.dradador.report.core.definition.FilterDefinition;

/**
 * 预览过滤字段及其可选数据
 */
public class FilterData {

    private final String dataset;

    private final String field;

    private final String type;

    private final String label;

    private final boolean multiple;

    private final boolean like;

    private final boolean input;

    private final boolean ignoreCase;

    private final boolean parameter;

    private final boolean parameterLikeSupport;

    // 字段的取值（集合或范围）
    private Object data;

    public FilterData(FilterDefinition definition) {
        this.dataset = definition.getDataset();
        this.field = definition.getField();
        this.type = definition.getType() == null ? "string" : definition.getType();
        this.label = definition.getLabel();
        this.multiple = definition.isMultiple();
        this.like = definition.isLike();
        this.input = definition.isInput();
        this.ignoreCase = definition.isIgnoreCase();
        this.parameter = definition.isParameter();
        this.parameterLikeSupport = definition.isParameterLikeSupport();
    }

    public String getDataset() {
        return dataset;
    }

    public String getField() {
        return field;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isInput() {
        return input;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public boolean isParameter() {
        return parameter;
    }

    public boolean isParameterLikeSupport() {
        return parameterLikeSupport;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
