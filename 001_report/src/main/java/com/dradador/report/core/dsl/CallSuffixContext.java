/*
 * Node for rule 18 with optional tokens of types 42, 32 and 33 and an optional
 * ArgumentListContext. Under a DslVisitor, visitCallSuffix handles it.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallSuffixContext extends ParserRuleContext {
	/**
	 * Each token getter returns the first child of that token type or null, so a caller tells
	 * which form was parsed by testing for null.
	 */
	public TerminalNode getAsterisk() {
		return getToken(42, 0);
	}

	public TerminalNode getOpenParen() {
		return getToken(32, 0);
	}

	public TerminalNode getCloseParen() {
		return getToken(33, 0);
	}

	/**
	 * Returns null when no ArgumentListContext child exists.
	 */
	public ArgumentListContext getArgumentList() {
		return getRuleContext(ArgumentListContext.class, 0);
	}

	public CallSuffixContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 18;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitCallSuffix(this);
		}
		return visitor.visitChildren(this);
	}
}
