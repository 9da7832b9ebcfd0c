/*
 * Parse-tree node for rule 19 whose arguments are its TermContext2 children in source order. A
 * DslVisitor receives it through visitArgumentList.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentListContext extends ParserRuleContext {
	/**
	 * Children are matched by instanceof, so subclasses such as ChainedOperandContext and
	 * ParenTermContext are included. The list is empty when there are none.
	 */
	public List<TermContext2> getArguments() {
		return getRuleContexts(TermContext2.class);
	}

	public TermContext2 getArgument(final int index) {
		return getRuleContext(TermContext2.class, index);
	}

	public ArgumentListContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 19;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		// Any other ParseTreeVisitor falls back to visitChildren.
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitArgumentList(this);
		}
		return visitor.visitChildren(this);
	}
}
