/*
 * Labelled ExpressionContext2 alternative holding operand subexpressions and one operator token of
 * type 37. It is built by copying an existing ExpressionContext2 and is dispatched to
 * visitBinaryOp.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryOpContext extends ExpressionContext2 {
	public List<ExpressionContext2> getOperands() {
		return getRuleContexts(ExpressionContext2.class);
	}

	/**
	 * Index 0 is the first operand in source order and 1 the next; returns null past the end.
	 */
	public ExpressionContext2 getOperand(final int index) {
		return getRuleContext(ExpressionContext2.class, index);
	}

	/**
	 * Returns only the first token of type 37, or null if there is none.
	 */
	public TerminalNode getOperator() {
		return getToken(37, 0);
	}

	public BinaryOpContext(final ExpressionContext2 ctx) {
		copyFromContext((ExpressionContext2) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitBinaryOp(this);
		}
		return visitor.visitChildren(this);
	}
}
