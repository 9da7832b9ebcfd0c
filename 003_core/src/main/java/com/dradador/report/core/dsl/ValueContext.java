/*
 * Node for rule index 6 wrapping one StatementListContext2; getBody is an alias for statementList,
 * and DslVisitor handles it through visitValue.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ValueContext extends ParserRuleContext {
	/**
	 * Returns null when the node has no statement-list child.
	 */
	public StatementListContext2 statementList() {
		return getRuleContext(StatementListContext2.class,0);
	}
	public StatementListContext2 getBody() {
		return statementList();
	}
	public ValueContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 6; }
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitValue(this);
		else return visitor.visitChildren(this);
	}
}
