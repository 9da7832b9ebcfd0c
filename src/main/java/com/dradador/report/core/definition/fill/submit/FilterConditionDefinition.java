package com.dradador.report.core.definition.fill.submit;

import com.dradador.report.core.expression.model.Join;

/**
 * 提交时更新、删除数据的过滤条件
 */
public abstract class FilterConditionDefinition {
    private Join join;

    public Join getJoin() {
        return this.join;
    }

    public void setJoin(final Join join) {
        this.join = join;
    }
}
