package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 三元表达式：condition '?' block ':' block
 */
public class IfClauseContext extends ParserRuleContext {
	public IfClauseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_ifClause;
	}

	public BaseExprContext condition() {
		return getRuleContext(BaseExprContext.class, 0);
	}

	public StatementListContext2 block(int i) {
		return getRuleContext(StatementListContext2.class, i);
	}
}
