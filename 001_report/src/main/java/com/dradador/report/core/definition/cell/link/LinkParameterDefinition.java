/*
 * Mutable name and value string pair for one link parameter; both start null and change only
 * through the setters.
 */
package com.dradador.report.core.definition.cell.link;

/**
 * 链接参数
 */
public class LinkParameterDefinition {

    /**
     * 参数名称
     */
    private String name;

    /**
     * 参数值
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
