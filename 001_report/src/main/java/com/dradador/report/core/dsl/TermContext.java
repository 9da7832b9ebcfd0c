/*
 * Node for rule 30 that can hold further TermContext children and a type-42 token. A DslVisitor
 * passes it to visitTerm.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TermContext extends ParserRuleContext {
	public TerminalNode getStar() {
		return getToken(42, 0);
	}

	/**
	 * Only direct children are returned, so deeper TermContext nodes must be reached through each
	 * child's own getTerms.
	 */
	public List<TermContext> getTerms() {
		return getRuleContexts(TermContext.class);
	}

	public TermContext getTerm(final int index) {
		return getRuleContext(TermContext.class, index);
	}

	public TermContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * ANTLR uses this index to look up the rule's name, for example in toStringTree.
	 */
	@Override
	public int getRuleIndex() {
		return 30;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitTerm(this);
		}
		return visitor.visitChildren(this);
	}
}
