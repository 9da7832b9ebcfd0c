/*
 * Root parse-tree node, rule index 0, holding the top-level StatementContext children in source
 * order.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ProgramContext extends ParserRuleContext {
	public List<StatementContext> statements() {
		return getRuleContexts(StatementContext.class);
	}

	public StatementContext statement(int i) {
		return getRuleContext(StatementContext.class,i);
	}

	public List<StatementContext> getStatements() {
		return statements();
	}
	public ProgramContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 0; }
	/**
	 * DslVisitor implementations get the visitProgram callback, while any other ParseTreeVisitor
	 * just visits the children, so the tree can be walked without a DSL-specific visitor.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitProgram(this);
		else return visitor.visitChildren(this);
	}
}
