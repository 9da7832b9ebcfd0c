/*
 * Node for rule 34 holding only a type-42 token. Under a DslVisitor it goes to visitWildcard; any
 * other visitor walks its children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class WildcardContext extends ParserRuleContext {
	/**
	 * Returns null when the type-42 token is absent. TermContext.getStar and
	 * CallSuffixContext.getAsterisk read the same token type.
	 */
	public TerminalNode getStar() {
		return getToken(42, 0);
	}

	public WildcardContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 34;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitWildcard(this);
		}
		return visitor.visitChildren(this);
	}
}
