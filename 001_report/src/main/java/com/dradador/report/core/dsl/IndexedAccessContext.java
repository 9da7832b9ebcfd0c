/*
 * StatementContext alternative pairing a TermContext2 operand with a TermContext and a type-21
 * token. It is built from an existing StatementContext and dispatched to visitIndexedAccess.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IndexedAccessContext extends StatementContext {
	/**
	 * Returns the first TermContext2 child of any alternative, or null.
	 */
	public TermContext2 getOperand() {
		return getRuleContext(TermContext2.class, 0);
	}

	public TerminalNode getDot() {
		return getToken(21, 0);
	}

	/**
	 * Returns null when no TermContext child was attached.
	 */
	public TermContext getTerm() {
		return getRuleContext(TermContext.class, 0);
	}

	public IndexedAccessContext(final StatementContext ctx) {
		copyFromContext((StatementContext) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitIndexedAccess(this);
		}
		return visitor.visitChildren(this);
	}
}
