/*
 * Combines nested render conditions into one condition, like a bracketed group; its own inherited
 * join links it to its siblings.
 */
package com.dradador.report.core.model.cell.render.condition;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 多个条件表达式。
 */
public class MultiRenderCondition extends RenderCondition {
    private List<RenderCondition> conditions;

    /**
     * Uses the same left-to-right fold as ConditionRender: a null join resets to the current
     * value, and each and or or join applies to the running result. For example false, and true,
     * or true gives true, and an empty list gives true.
     */
    @Override
    public boolean match(ExecutionContext context) {
        boolean flag = true;

        for (RenderCondition c : conditions) {
            boolean current = c.match(context);

            Join join = c.getJoin();

            //开始的不处理。
            if (join == null) {
                flag = current;
                continue;
            }

            //与运算，前后都为true才为true。
            if (join.equals(Join.and)) {
                flag = flag && current;
            }

            //或运算，前后有true为true。
            if (join.equals(Join.or)) {
                flag = flag || current;
            }

        }

        return flag;
    }

    public void setConditions(List<RenderCondition> conditions) {
        this.conditions = conditions;
    }

    public List<RenderCondition> getConditions() {
        return conditions;
    }
}
