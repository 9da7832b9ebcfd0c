package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 函数调用：Identifier '(' functionParameters? ')'
 */
public class ArgContext extends ParserRuleContext {
	public ArgContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_function;
	}

	public TerminalNode openToken() {
		return getToken(ExprParser.Identifier, 0);
	}

	public ArgListContext innerList() {
		return getRuleContext(ArgListContext.class, 0);
	}
}
