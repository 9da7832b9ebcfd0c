package com.dradador.report.core.definition.cell.condition;

import com.dradador.report.core.expression.model.Join;

/**
 * 数据集单元格过滤条件定义
 */
public abstract class ConditionDefinition {
    private Join join;

    public Join getJoin() {
        return this.join;
    }

    public void setJoin(final Join join) {
        this.join = join;
    }
}
