/*
 * Base type for cell value filters: each subclass decides in match whether a value passes, and
 * join says how this result combines with the condition before it in a MultiCellCondition.
 */
package com.dradador.report.core.model.cell.condition;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格条件
 */
public abstract class CellCondition {

    /**
     * 当前单元格条件与上一条件之间的关系。
     */
    private Join join;

    /**
     * 是否匹配
     */
    public abstract boolean match(Object value, ExecutionContext context);

    public Join getJoin() {
        return join;
    }

    public void setJoin(Join join) {
        this.join = join;
    }
}
