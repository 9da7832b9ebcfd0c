/*
 * StatementContext alternative holding a TermContext target, a type-21 token and a TermContext2
 * operand. It is built from an existing StatementContext and dispatched to visitMemberAccess.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MemberAccessContext extends StatementContext {
	/**
	 * Returns the first TermContext child, or null.
	 */
	public TermContext getTarget() {
		return getRuleContext(TermContext.class, 0);
	}

	public TerminalNode getDotToken() {
		return getToken(21, 0);
	}

	/**
	 * Returns the first TermContext2 child, or null.
	 */
	public TermContext2 getOperand() {
		return getRuleContext(TermContext2.class, 0);
	}

	public MemberAccessContext(final StatementContext ctx) {
		copyFromContext((StatementContext) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitMemberAccess(this);
		}
		return visitor.visitChildren(this);
	}
}
