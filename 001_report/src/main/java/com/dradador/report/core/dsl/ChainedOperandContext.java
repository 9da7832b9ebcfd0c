/*
 * TermContext2 alternative made of PrimaryContext items with tokens of type 37 between them. It is
 * built from an existing TermContext2 and dispatched to visitChainedOperand.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ChainedOperandContext extends TermContext2 {
	/**
	 * Items and operators are kept in separate lists, each in source order. getItem(i) and
	 * getOperator(i) index their own list, and each returns null past its end.
	 */
	public List<PrimaryContext> getItems() {
		return getRuleContexts(PrimaryContext.class);
	}

	public PrimaryContext getItem(final int index) {
		return getRuleContext(PrimaryContext.class, index);
	}

	public List<TerminalNode> getOperators() {
		return getTokens(37);
	}

	public TerminalNode getOperator(final int index) {
		return getToken(37, index);
	}

	public ChainedOperandContext(final TermContext2 ctx) {
		copyFromContext((TermContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitChainedOperand(this);
		}
		return visitor.visitChildren(this);
	}
}
