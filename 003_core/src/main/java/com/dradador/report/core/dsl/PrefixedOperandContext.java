/*
 * BaseExprContext variant with a single OperandContext child; the constructor copies the given
 * node's position and children, and DslVisitor handles it through visitPrefixedOperand.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrefixedOperandContext extends BaseExprContext {
	public OperandContext operand() {
		return getRuleContext(OperandContext.class,0);
	}
	public OperandContext getOperand() {
		return operand();
	}
	public PrefixedOperandContext(BaseExprContext ctx) { copyFromContext(ctx); }
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitPrefixedOperand(this);
		else return visitor.visitChildren(this);
	}
}
