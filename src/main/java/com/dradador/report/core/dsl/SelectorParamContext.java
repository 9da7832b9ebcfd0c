package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 数据集的属性：Identifier ('.' Identifier)*
 */
public class SelectorParamContext extends ParserRuleContext {
	public SelectorParamContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_property;
	}
}
