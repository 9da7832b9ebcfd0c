/*
 * Base parse-tree node for rule index 1. The no-argument constructor and copyFromContext let a
 * node take over another node's parent, invoking state and start and stop tokens.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExpressionContext2 extends ParserRuleContext {

    public ExpressionContext2(ParserRuleContext parent, int index) {
        super(parent, index);

    }

    @Override
    public int getRuleIndex() {
        return 1;
    }

    public ExpressionContext2() {
    }

    public void copyFromContext(ExpressionContext2 ctx) {
        super.copyFrom(ctx);
    }
}
