/*
 * RuleContextBase alternative holding nested RuleContextBase primaries and IndexBracketContext
 * brackets, each in its own list. It copies state from an existing RuleContextBase through
 * copyFrom and goes to visitIndexedPrimary.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class IndexedPrimaryContext extends RuleContextBase {
	/**
	 * Matching is by instanceof, so nested IndexedPrimaryContext, ListAccessContext and other
	 * RuleContextBase subclasses all appear here, in source order.
	 */
	public List<RuleContextBase> getPrimaries() {
		return getRuleContexts(RuleContextBase.class);
	}

	public RuleContextBase getPrimary(final int index) {
		return getRuleContext(RuleContextBase.class, index);
	}

	public List<IndexBracketContext> getBrackets() {
		return getRuleContexts(IndexBracketContext.class);
	}

	/**
	 * Returns null when the index is beyond the last bracket.
	 */
	public IndexBracketContext getBracket(final int index) {
		return getRuleContext(IndexBracketContext.class, index);
	}

	public IndexedPrimaryContext(final RuleContextBase ctx) {
		copyFrom((RuleContextBase) ctx);
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitIndexedPrimary(this);
		}
		return visitor.visitChildren(this);
	}
}
