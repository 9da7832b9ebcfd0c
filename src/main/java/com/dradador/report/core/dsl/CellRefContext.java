package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 单元格引用：Cell（A1）
 */
public class CellRefContext extends ParserRuleContext {
	public CellRefContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_cellRef;
	}

	public TerminalNode getToken() {
		return getToken(ExprParser.Cell, 0);
	}
}
