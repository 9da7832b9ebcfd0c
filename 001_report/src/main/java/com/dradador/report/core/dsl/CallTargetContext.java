/*
 * Node for rule 4 that combines an optional RuleContextBase primary, an ArgumentsContext and
 * tokens of types 32, 33 and 39. DslVisitor dispatch goes to visitCallTarget.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallTargetContext extends ParserRuleContext {
	public TerminalNode getOpenParen() {
		return getToken(32, 0);
	}

	/**
	 * Matches any RuleContextBase subclass, such as ListAccessContext or ParenPrimaryContext, and
	 * returns the first one or null.
	 */
	public RuleContextBase getPrimary() {
		return getRuleContext(RuleContextBase.class, 0);
	}

	public TerminalNode getCloseParen() {
		return getToken(33, 0);
	}

	/**
	 * Returns the first ArgumentsContext child, or null if there is none.
	 */
	public ArgumentsContext getItem() {
		return getRuleContext(ArgumentsContext.class, 0);
	}

	public TerminalNode getDot() {
		return getToken(39, 0);
	}

	public CallTargetContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 4;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitCallTarget(this);
		}
		return visitor.visitChildren(this);
	}
}
