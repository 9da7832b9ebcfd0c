/*
 * Parse-tree node for rule index 5 holding an open token, a BaseExprContext target, a close token,
 * a StatementListContext2 body and an end token; DslVisitor reaches it through visitArguments.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgumentsContext extends ParserRuleContext {
	/**
	 * Each token accessor returns the first child token of that type, or null when this parse
	 * produced none.
	 */
	public TerminalNode openToken() { return getToken(32, 0); }
	public BaseExprContext baseExpr() {
		return getRuleContext(BaseExprContext.class,0);
	}
	public TerminalNode closeToken() { return getToken(33, 0); }
	public StatementListContext2 statementList() {
		return getRuleContext(StatementListContext2.class,0);
	}
	public TerminalNode endToken() { return getToken(39, 0); }
	/**
	 * getTarget, getDelimiterToken and getBody only delegate to baseExpr, endToken and
	 * statementList.
	 */
	public BaseExprContext getTarget() { return baseExpr(); }
	public TerminalNode getDelimiterToken() { return endToken(); }
	public StatementListContext2 getBody() { return statementList(); }
	public ArgumentsContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 5; }
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitArguments(this);
		else return visitor.visitChildren(this);
	}
}
