/*
 * RuleContextBase alternative built from TermContext2 operands and a type-21 token. Its state is
 * copied through copyFrom and it is dispatched to visitListAccess.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListAccessContext extends RuleContextBase {
	/**
	 * Operands come in source order, any TermContext2 subclass included; getOperand(i) returns
	 * null past the end.
	 */
	public List<TermContext2> getOperands() {
		return getRuleContexts(TermContext2.class);
	}

	public TermContext2 getOperand(final int index) {
		return getRuleContext(TermContext2.class, index);
	}

	/**
	 * Returns only the first type-21 token.
	 */
	public TerminalNode getDot() {
		return getToken(21, 0);
	}

	public ListAccessContext(final RuleContextBase ctx) {
		copyFrom((RuleContextBase) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitListAccess(this);
		}
		return visitor.visitChildren(this);
	}
}
