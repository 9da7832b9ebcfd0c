package com.dradador.report.core.definition;

/**
 * 预览界面的过滤字段定义
 */
public class FilterDefinition {
    private String dataset;
    private String field;
    private String type;
    private String label;
    private boolean multiple;
    private boolean like;
    private boolean input;
    private boolean ignoreCase;
    private boolean parameter;
    private boolean parameterLikeSupport;

    public String getDataset() {
        return this.dataset;
    }

    public String getField() {
        return this.field;
    }

    public String getType() {
        return this.type;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isMultiple() {
        return this.multiple;
    }

    public boolean isLike() {
        return this.like;
    }

    public boolean isInput() {
        return this.input;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    public boolean isParameter() {
        return this.parameter;
    }

    public boolean isParameterLikeSupport() {
        return this.parameterLikeSupport;
    }

    public void setDataset(final String dataset) {
        this.dataset = dataset;
    }

    public void setField(final String field) {
        this.field = field;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setMultiple(final boolean multiple) {
        this.multiple = multiple;
    }

    public void setLike(final boolean like) {
        this.like = like;
    }

    public void setInput(final boolean input) {
        this.input = input;
    }

    public void setIgnoreCase(final boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setParameter(final boolean parameter) {
        this.parameter = parameter;
    }

    public void setParameterLikeSupport(final boolean parameterLikeSupport) {
        this.parameterLikeSupport = parameterLikeSupport;
    }
}
