/*
 * ExpressionContext2 alternative wrapping a single FunctionCallContext. The constructor copies
 * state from the generic ExpressionContext2, and visitFunctionCallExpr handles it.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FunctionCallExprContext extends ExpressionContext2 {
	/**
	 * Returns null when no FunctionCallContext child exists.
	 */
	public FunctionCallContext getFunctionCall() {
		return getRuleContext(FunctionCallContext.class, 0);
	}

	public FunctionCallExprContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitFunctionCallExpr(this);
		}
		return visitor.visitChildren(this);
	}
}
