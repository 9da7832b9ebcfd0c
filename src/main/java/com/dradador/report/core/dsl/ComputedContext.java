package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 数据集计算字段中引用的字段：'[' Identifier ']'
 */
public class ComputedContext extends ParserRuleContext {
	public ComputedContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_computed;
	}
}
