/*
 * TermContext2 alternative with one nested TermContext2 between type-32 and type-33 tokens. It is
 * built from an existing TermContext2 and passed to visitParenTerm.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenTermContext extends TermContext2 {
	public TerminalNode getOpenParen() {
		return getToken(32, 0);
	}

	/**
	 * Returns the first TermContext2 child of any alternative, or null.
	 */
	public TermContext2 getOperand() {
		return getRuleContext(TermContext2.class, 0);
	}

	public TerminalNode getCloseParen() {
		return getToken(33, 0);
	}

	public ParenTermContext(final TermContext2 ctx) {
		copyFromContext((TermContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitParenTerm(this);
		}
		return visitor.visitChildren(this);
	}
}
