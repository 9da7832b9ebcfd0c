/*
 * Base node for rule index 24; subclasses made with the no-argument constructor take over an
 * existing node's parent, state and children through copyFromContext.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExpressionContext2 extends ParserRuleContext {
	public ExpressionContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 24; }

	public ExpressionContext2() { }
	public void copyFromContext(ExpressionContext2 ctx) {
		super.copyFrom(ctx);
	}
}
