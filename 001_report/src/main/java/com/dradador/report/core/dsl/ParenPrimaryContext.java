/*
 * RuleContextBase alternative with one nested RuleContextBase between type-32 and type-33 tokens.
 * It copies state from an existing RuleContextBase and goes to visitParenPrimary.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenPrimaryContext extends RuleContextBase {
	public TerminalNode getOpenParen() {
		return getToken(32, 0);
	}

	/**
	 * Any RuleContextBase subclass child matches, including another ParenPrimaryContext; returns
	 * null when absent.
	 */
	public RuleContextBase getPrimary() {
		return getRuleContext(RuleContextBase.class, 0);
	}

	public TerminalNode getCloseParen() {
		return getToken(33, 0);
	}

	public ParenPrimaryContext(final RuleContextBase ctx) {
		copyFrom((RuleContextBase) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitParenPrimary(this);
		}
		return visitor.visitChildren(this);
	}
}
