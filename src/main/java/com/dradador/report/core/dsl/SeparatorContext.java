package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 条件连接符：AND（and、&amp;&amp;）| OR（or、||）
 */
public class SeparatorContext extends ParserRuleContext {
	public SeparatorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_join;
	}

	public TerminalNode leftToken() {
		return getToken(ExprParser.AND, 0);
	}
}
