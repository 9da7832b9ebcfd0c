package com.dradador.report.core.definition.cell.render.content;

/**
 * 渲染内容定义，name 为 xml 中 content 节点的 name
 */
public abstract class RenderContentDefinition {
    private final String name;
    // 作用范围，未指定时作用于单元格本身
    private Scope scope = Scope.cell;

    protected RenderContentDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Scope getScope() {
        return this.scope;
    }

    public void setScope(final Scope scope) {
        this.scope = scope;
    }
}
