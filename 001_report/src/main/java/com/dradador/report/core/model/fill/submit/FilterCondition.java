/*
 * Base of the submit filter conditions, holding only how a condition is joined to the others.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.expression.model.Join;

public class FilterCondition {

    protected Join join;

    public Join getJoin() {
        return join;
    }
}
