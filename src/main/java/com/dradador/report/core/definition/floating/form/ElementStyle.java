package com.dradador.report.core.definition.floating.form;

/**
 * 表单元素的一条样式（name: value）
 */
public class ElementStyle {
    private String name;
    private String value;

    public ElementStyle(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
