/*
 * Node for rule 8 pairing a type-15 token with an ExpressionContext2. Under a DslVisitor,
 * visitPrefixOperator handles it; other visitors walk its children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PrefixOperatorContext extends ParserRuleContext {
	public TerminalNode getOperator() {
		return getToken(15, 0);
	}

	/**
	 * Returns the first ExpressionContext2 child of any alternative, or null. getOperator exposes
	 * only the first type-15 token.
	 */
	public ExpressionContext2 getExpression() {
		return getRuleContext(ExpressionContext2.class, 0);
	}

	public PrefixOperatorContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 8;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitPrefixOperator(this);
		}
		return visitor.visitChildren(this);
	}
}
