package com.dradador.report.core.definition.cell.render.condition;

import com.dradador.report.core.expression.model.Join;

/**
 * 渲染条件定义
 */
public abstract class RenderConditionDefinition {
    private Join join;

    public Join getJoin() {
        return this.join;
    }

    public void setJoin(final Join join) {
        this.join = join;
    }
}
