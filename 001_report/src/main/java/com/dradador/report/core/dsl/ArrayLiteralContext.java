/*
 * Parse-tree node for rule 21 whose elements are its OperatorContext children in order. A
 * DslVisitor handles it in visitArrayLiteral; other visitors walk its children.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArrayLiteralContext extends ParserRuleContext {
	public List<OperatorContext> getElements() {
		return getRuleContexts(OperatorContext.class);
	}

	/**
	 * The index counts only OperatorContext children, so index 0 is the first element even if
	 * tokens come before it. Returns null past the last element.
	 */
	public OperatorContext getElement(final int index) {
		return getRuleContext(OperatorContext.class, index);
	}

	public ArrayLiteralContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 21;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitArrayLiteral(this);
		}
		return visitor.visitChildren(this);
	}
}
