package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 相对单元格：'$' Cell
 */
public class RelativeCellContext extends ParserRuleContext {
	public RelativeCellContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_relativeCell;
	}

	public TerminalNode getToken() {
		return getToken(ExprParser.Cell, 0);
	}
}
