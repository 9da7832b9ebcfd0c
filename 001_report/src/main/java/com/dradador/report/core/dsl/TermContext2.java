/*
 * Base parse-tree node for rule index 9. The no-argument constructor and copyFromContext let a
 * node take over another node's parent, invoking state and start and stop tokens.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class TermContext2 extends ParserRuleContext {
    public TermContext2(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 9;
    }

    public TermContext2() {
    }

    public void copyFromContext(TermContext2 ctx) {
        super.copyFrom(ctx);
    }
}
