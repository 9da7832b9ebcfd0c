/*
 * RuleContextBase alternative wrapping one TermContext2 operand. Its state is copied from an
 * existing RuleContextBase, and visitPrimaryOperand receives it.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrimaryOperandContext extends RuleContextBase {
	/**
	 * Returns null when no TermContext2 child exists.
	 */
	public TermContext2 getOperand() {
		return getRuleContext(TermContext2.class, 0);
	}

	public PrimaryOperandContext(final RuleContextBase ctx) {
		copyFrom((RuleContextBase) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitPrimaryOperand(this);
		}
		return visitor.visitChildren(this);
	}
}
