/*
 * Abstract base for cell links that holds a name and a list of parameters and leaves the link type
 * to each subclass through getType.
 */
package com.dradador.report.core.definition.cell.link;

import java.util.List;

/**
 * 链接定义
 */
public abstract class LinkDefinition {
    /**
     * 链接组件名称
     */
    private String name;

    /**
     * Stored by reference and null until setParameters is called, so callers reading it must allow
     * for null.
     */
    private List<LinkParameterDefinition> parameters;

    /**
     * 获取链接名称
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取参数
     */
    public List<LinkParameterDefinition> getParameters() {
        return parameters;
    }

    public void setParameters(List<LinkParameterDefinition> parameters) {
        this.parameters = parameters;
    }

    /**
     * 获取链接类型
     */
    public abstract LinkType getType();
}
