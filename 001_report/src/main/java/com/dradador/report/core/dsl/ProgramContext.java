/*
 * Root node for rule 0 whose statements are its ExpressionContext2 children in source order.
 * DslVisitor dispatch goes to visitProgram; other visitors walk the children.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ProgramContext extends ParserRuleContext {
	/**
	 * Any ExpressionContext2 alternative counts. Input with no statements yields an empty list,
	 * and getStatement returns null past the end.
	 */
	public List<ExpressionContext2> getStatements() {
		return getRuleContexts(ExpressionContext2.class);
	}

	public ExpressionContext2 getStatement(final int index) {
		return getRuleContext(ExpressionContext2.class, index);
	}

	public ProgramContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 0;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitProgram(this);
		}
		return visitor.visitChildren(this);
	}
}
