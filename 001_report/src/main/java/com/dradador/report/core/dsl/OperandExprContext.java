/*
 * ExpressionContext2 alternative wrapping one TermContext2 operand. It is built from an existing
 * ExpressionContext2 and handled by visitOperandExpr.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class OperandExprContext extends ExpressionContext2 {
	/**
	 * Any TermContext2 subclass matches; returns null when there is none.
	 */
	public TermContext2 getOperand() {
		return getRuleContext(TermContext2.class, 0);
	}

	public OperandExprContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitOperandExpr(this);
		}
		return visitor.visitChildren(this);
	}
}
