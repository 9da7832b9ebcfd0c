package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 当前单元格的值：'#' ('.' Identifier)?
 */
public class CellValueContext extends ParserRuleContext {
	public CellValueContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_cellValue;
	}

	public TerminalNode getPropertyToken() {
		return getToken(ExprParser.Identifier, 0);
	}
}
