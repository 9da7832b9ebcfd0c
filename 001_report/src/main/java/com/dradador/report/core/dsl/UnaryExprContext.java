/*
 * ExpressionContext2 alternative wrapping one PrefixOperatorContext. It is built from an existing
 * ExpressionContext2 and handled by visitUnaryExpr.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class UnaryExprContext extends ExpressionContext2 {
	/**
	 * Returns null when no PrefixOperatorContext child exists.
	 */
	public PrefixOperatorContext getPrefix() {
		return getRuleContext(PrefixOperatorContext.class, 0);
	}

	public UnaryExprContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitUnaryExpr(this);
		}
		return visitor.visitChildren(this);
	}
}
