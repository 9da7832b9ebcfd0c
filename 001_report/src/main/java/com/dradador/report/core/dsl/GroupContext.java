/*
 * Node for rule 2 with an optional RuleContextBase primary, ArgumentsContext items and a type-30
 * token. DslVisitor dispatch goes to visitGroup.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class GroupContext extends ParserRuleContext {
	public RuleContextBase getPrimary() {
		return getRuleContext(RuleContextBase.class, 0);
	}

	/**
	 * Items come in source order and the list may be empty; getItem returns null past the last
	 * one.
	 */
	public List<ArgumentsContext> getItems() {
		return getRuleContexts(ArgumentsContext.class);
	}

	public ArgumentsContext getItem(final int index) {
		return getRuleContext(ArgumentsContext.class, index);
	}

	/**
	 * Only the first type-30 token is exposed, even if several are present.
	 */
	public TerminalNode getSeparator() {
		return getToken(30, 0);
	}

	public GroupContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 2;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitGroup(this);
		}
		return visitor.visitChildren(this);
	}
}
