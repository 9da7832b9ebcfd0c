/*
 * Base parse-tree node for rule index 24. The no-argument constructor and copyFromContext let a
 * node take over another node's parent, invoking state and start and stop tokens.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class StatementContext extends ParserRuleContext {
    public StatementContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 24;
    }

    public StatementContext() {
    }

    public void copyFromContext(StatementContext ctx) {
        super.copyFrom(ctx);
    }
}
