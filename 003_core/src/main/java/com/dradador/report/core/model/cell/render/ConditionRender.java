/*
 * Applies render contents to the context's cell for each render item whose conditions hold. Items
 * are checked in list order, so the contents of every matching item run. The constructor records
 * once whether any item holds paging content.
 */
package com.dradador.report.core.model.cell.render;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.render.condition.RenderCondition;
import com.dradador.report.core.model.cell.render.content.PagingRenderContent;
import com.dradador.report.core.model.cell.render.content.RenderContent;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 条件渲染。
 */
public class ConditionRender {
    private boolean containsPaging;

    private List<RenderItem> items;

    public ConditionRender(List<RenderItem> items) {
        this.items = items;

        // The break below only leaves the inner loop; the flag stays true once any item has a
        // PagingRenderContent.
        for (RenderItem r : items) {
            if (r.getContents() == null) {
                continue;
            }

            for (RenderContent rc : r.getContents()) {
                if (rc instanceof PagingRenderContent) {
                    containsPaging = true;
                    break;
                }
            }
        }
    }

    public void execute(ExecutionContext context) {
        RealCell cell = context.getCell();
        for (RenderItem item : items) {
            List<RenderContent> contents = item.getContents();
            List<RenderCondition> conditions = item.getConditions();

            // Items with null or empty contents or conditions never render.
            if (contents == null || conditions == null || contents.size() == 0 || conditions.size() == 0) {
                continue;
            }


            //条件是否满足
            boolean match = matchConditions(context, conditions);

            if (!match) {
                continue;
            }

            for (RenderContent rc : contents) {
                rc.execute(context, cell);
            }
        }
    }

    /**
     * Folds the conditions left to right with no precedence, so a and b or c gives (a and b) or c;
     * for example true, and false, or true gives true. It calls match on every condition, even
     * when the result is already fixed. A null join restarts the chain at that condition's value.
     */
    private boolean matchConditions(ExecutionContext context, List<RenderCondition> conditions) {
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

    public boolean isContainPaging() {
        return containsPaging;
    }
}
