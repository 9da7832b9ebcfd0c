package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 条件规则（if、三元表达式的条件）的基类：PrefixedOperand、Comparison、GroupedExpr、Choice
 */
public class BaseExprContext extends ParserRuleContext {
	public BaseExprContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	public BaseExprContext() {
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_condition;
	}

	public void copyFromContext(BaseExprContext ctx) {
		super.copyFrom(ctx);
	}
}
