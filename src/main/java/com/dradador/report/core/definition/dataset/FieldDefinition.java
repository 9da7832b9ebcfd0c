package com.dradador.report.core.definition.dataset;

/**
 * 数据集字段定义；computed 字段的值由表达式 expr 计算
 */
public class FieldDefinition {
    private String name;
    private String label;
    private String type;
    private boolean computed;
    private String expr;

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getType() {
        return this.type;
    }

    public boolean isComputed() {
        return this.computed;
    }

    public String getExpr() {
        return this.expr;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setComputed(final boolean computed) {
        this.computed = computed;
    }

    public void setExpr(final String expr) {
        this.expr = expr;
    }
}
