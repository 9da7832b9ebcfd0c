/*
 * Node for rule 11 with optional tokens of types 41, 40 and 38 and an optional nested
 * UnaryOperatorContext, so these nodes can nest recursively. A DslVisitor passes it to
 * visitUnaryOperator.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryOperatorContext extends ParserRuleContext {
	/**
	 * Each of the three token getters returns the first token of its type or null, letting a
	 * visitor see which one is present.
	 */
	public TerminalNode getOperatorOne() {
		return getToken(41, 0);
	}

	public TerminalNode getOperatorTwo() {
		return getToken(40, 0);
	}

	public TerminalNode getOperatorThree() {
		return getToken(38, 0);
	}

	/**
	 * Returns the first nested UnaryOperatorContext, or null, which ends the chain when walking
	 * inward.
	 */
	public UnaryOperatorContext getInner() {
		return getRuleContext(UnaryOperatorContext.class, 0);
	}

	public UnaryOperatorContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 11;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitUnaryOperator(this);
		}
		return visitor.visitChildren(this);
	}
}
