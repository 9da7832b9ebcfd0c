/*
 * Base node for rule index 9, where copyFromContext lets a subclass take over an existing node's
 * parent, state and children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class OperandContext extends ParserRuleContext {
	public OperandContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 9; }

	public OperandContext() { }
	public void copyFromContext(OperandContext ctx) {
		super.copyFrom(ctx);
	}
}
