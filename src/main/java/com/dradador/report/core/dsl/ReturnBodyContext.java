package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * RETURN statement
 */
public class ReturnBodyContext extends ParserRuleContext {
	public ReturnBodyContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_returnBody;
	}

	public StatementContext statement() {
		return getRuleContext(StatementContext.class, 0);
	}
}
