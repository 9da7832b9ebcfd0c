/*
 * ExpressionContext2 alternative with a nested ExpressionContext2 between tokens of types 32 and
 * 33. It is built from an existing ExpressionContext2 and dispatched to visitParenExpression.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenExpressionContext extends ExpressionContext2 {
	public TerminalNode getOpenParen() {
		return getToken(32, 0);
	}

	/**
	 * Returns the first nested ExpressionContext2 child, or null. It is matched by instanceof, so
	 * any alternative qualifies.
	 */
	public ExpressionContext2 getExpression() {
		return getRuleContext(ExpressionContext2.class, 0);
	}

	public TerminalNode getCloseParen() {
		return getToken(33, 0);
	}

	public ParenExpressionContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitParenExpression(this);
		}
		return visitor.visitChildren(this);
	}
}
