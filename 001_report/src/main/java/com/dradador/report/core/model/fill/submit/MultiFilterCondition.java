/*
 * Groups nested filter conditions under one join; the child list stays null until setConditions is
 * called.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.expression.model.Join;

import java.util.List;

public class MultiFilterCondition extends FilterCondition{

    public MultiFilterCondition(Join join){
        this.join = join;
    }

    /**
     * Children are typed as the base class, so multi conditions can nest inside each other.
     */
    private List<FilterCondition> conditions;

    public List<FilterCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
    }
}
