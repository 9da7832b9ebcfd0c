/*
 * Node for rule 13 that exposes a single type-16 token; visitReservedWord handles it for a
 * DslVisitor.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReservedWordContext extends ParserRuleContext {
	/**
	 * Shares token type 16 with NameTokenContext.getIdentifier, so the two nodes differ by rule
	 * index, 13 versus 28, not by token type. Returns null when the token is absent.
	 */
	public TerminalNode getKeyword() {
		return getToken(16, 0);
	}

	public ReservedWordContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 13;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitReservedWord(this);
		}
		return visitor.visitChildren(this);
	}
}
