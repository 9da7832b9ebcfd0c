/*
 * ExpressionContext2 alternative wrapping one GroupContext. It is built from an existing
 * ExpressionContext2 and passed to visitGroupExpr.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class GroupExprContext extends ExpressionContext2 {
	/**
	 * Returns null when no GroupContext child exists.
	 */
	public GroupContext getGroup() {
		return getRuleContext(GroupContext.class, 0);
	}

	public GroupExprContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitGroupExpr(this);
		}
		return visitor.visitChildren(this);
	}
}
