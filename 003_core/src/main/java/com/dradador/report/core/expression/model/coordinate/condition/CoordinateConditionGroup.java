/*
 * Combines an ordered list of coordinate conditions into one boolean for a given cell, with "and"
 * binding tighter than "or".
 */
package com.dradador.report.core.expression.model.coordinate.condition;

import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public class CoordinateConditionGroup {

    List<CoordinateCondition> conditions = new ArrayList<CoordinateCondition>();


    /**
     * Each condition's join links it to the next. A true result before "or" returns true; a false
     * result before "and" skips the rest of that and-chain, up to and including its condition
     * carrying "or", then resumes. For "A and B or C" with A false, B is skipped and C decides. An
     * empty list yields false.
     */
    public boolean eval(ExecutionContext context,RealCell coordinate) {
        boolean r = false;
        boolean skip = false;

        for (CoordinateCondition condition : conditions) {
            Join join = condition.getJoin();
            if (skip) {
                if (join != null && join.equals(Join.or)) {
                    skip = false;
                }
                continue;
            }
            r = condition.eval(context,coordinate);

            if (join == null) {
                return r;
            }

            if (join.equals(Join.or) == true) {
                if (r == true) {
                    return r;
                }
            } else {
                if (r == false) {
                    skip = true;
                }
            }
        }

        return r;
    }

    public void addCondition(CoordinateCondition condition) {
        conditions.add(condition);
    }
}
