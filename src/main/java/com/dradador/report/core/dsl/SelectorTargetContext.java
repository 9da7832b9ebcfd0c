package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 数据集的聚合方式：Identifier（select、group、sum ...）
 */
public class SelectorTargetContext extends ParserRuleContext {
	public SelectorTargetContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_aggregate;
	}
}
