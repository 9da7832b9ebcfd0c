/*
 * Combines child cell conditions into one boolean by folding their results left to right in the
 * order they were added, with each child's join deciding how its result merges.
 */
package com.dradador.report.core.model.cell.condition;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 多维单元格条件
 */
public class MultiCellCondition extends CellCondition {

    private List<CellCondition> conditions = new ArrayList<>();

    @Override
    public boolean match(Object value, ExecutionContext context) {
        // Starts true, so an empty list matches any value.
        boolean result = true;

        for (CellCondition condition : conditions) {
            boolean match = condition.match(value, context);

            Join join = condition.getJoin();

            // A child with no join overwrites the running result and discards earlier children.
            if (join == null) {
                result = match;
                continue;
            }

            // Joins apply strictly in order, with no precedence between and and or.
            if (join.equals(Join.and)) {
                result = result && match;
            }

            if (join.equals(Join.or)) {
                result = result || match;
            }
        }

        return result;
    }

    public void addCondition(CellCondition condition) {
        this.conditions.add(condition);
    }

    public List<CellCondition> getConditions() {
        return conditions;
    }
}
