/*
 * Base node for rule index 1, where copyFromContext lets a more specific statement subclass
 * replace a generic node while keeping its parent and children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class StatementContext extends ParserRuleContext {
	public StatementContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 1; }

	public StatementContext() { }
	public void copyFromContext(StatementContext ctx) {
		super.copyFrom(ctx);
	}
}
