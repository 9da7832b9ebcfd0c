/*
 * Node for rule 28 that exposes a single type-16 token. visitNameToken handles it for a
 * DslVisitor, and other visitors walk its children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NameTokenContext extends ParserRuleContext {
	/**
	 * Reads the same token type as ReservedWordContext.getKeyword; returns null when no such token
	 * child exists.
	 */
	public TerminalNode getIdentifier() {
		return getToken(16, 0);
	}

	public NameTokenContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 28;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitNameToken(this);
		}
		return visitor.visitChildren(this);
	}
}
