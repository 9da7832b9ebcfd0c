/*
 * Node for rule 31 that exposes only two tokens, of types 35 and 36, and no child rules.
 * visitIndexBracket handles it for a DslVisitor.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IndexBracketContext extends ParserRuleContext {
	/**
	 * Each getter returns the first child token of its type, or null when the parser did not
	 * attach one.
	 */
	public TerminalNode getOpenBracket() {
		return getToken(35, 0);
	}

	public TerminalNode getCloseBracket() {
		return getToken(36, 0);
	}

	public IndexBracketContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 31;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitIndexBracket(this);
		}
		return visitor.visitChildren(this);
	}
}
