/*
 * Abstract base for condition nodes that adds a Join; the constructor takes only the text, so the
 * Join stays null until setJoin is called.
 */
package com.dradador.report.core.expression.fe.condition;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Join;

public abstract class ConditionFillExpression extends FillExpression {

    private Join join;

    public ConditionFillExpression(String text) {
        super(text);
    }

    public Join getJoin() {
        return join;
    }

    public void setJoin(Join join) {
        this.join = join;
    }
}
