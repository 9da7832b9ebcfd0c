/*
 * Base of every render condition: subclasses decide match, and the join tells the enclosing chain
 * how to combine this result with the earlier ones, with null marking the chain's start.
 */
package com.dradador.report.core.model.cell.render.condition;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 表达式抽象类。
 */
public abstract class RenderCondition {
    //条件关联运算符
    private Join join;

    /**
     * 条件是否满足
     */
    public abstract boolean match(ExecutionContext context);

    public Join getJoin() {
        return join;
    }

    public void setJoin(Join join) {
        this.join = join;
    }
}
