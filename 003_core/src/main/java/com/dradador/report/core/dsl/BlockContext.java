/*
 * Parse-tree node for rule index 26 holding any number of ConditionContext and SeparatorContext
 * children, reachable as ordered lists or by index.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockContext extends ParserRuleContext {
	/**
	 * Returns every ConditionContext child in source order; the list is empty rather than null
	 * when there are none.
	 */
	public List<ConditionContext> item() {
		return getRuleContexts(ConditionContext.class);
	}

	public ConditionContext item(int i) {
		return getRuleContext(ConditionContext.class,i);
	}

	public List<SeparatorContext> entry() {
		return getRuleContexts(SeparatorContext.class);
	}

	/**
	 * Index i counts only SeparatorContext children, so entry(0) is the first separator even if
	 * conditions come before it; an index past the last one returns null.
	 */
	public SeparatorContext entry(int i) {
		return getRuleContext(SeparatorContext.class,i);
	}

	public List<ConditionContext> getItems() {
		return item();
	}

	public List<SeparatorContext> getEntries() {
		return entry();
	}
	public BlockContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 26; }
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitBlock(this);
		else return visitor.visitChildren(this);
	}
}
