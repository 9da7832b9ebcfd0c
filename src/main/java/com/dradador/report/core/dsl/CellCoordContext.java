package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 单元格坐标：Cell ('[' leftCoords? (';' topCoords)? ']')? ('{' coordConditions '}')?
 */
public class CellCoordContext extends ParserRuleContext {
	public CellCoordContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_cellCoord;
	}

	public TerminalNode getCellName() {
		return getToken(ExprParser.Cell, 0);
	}

	public StatementListContext getLeftCoords() {
		return getRuleContext(StatementListContext.class, 0);
	}

	public ColCoordContext getTopCoords() {
		return getRuleContext(ColCoordContext.class, 0);
	}

	public BlockContext getConditions() {
		return getRuleContext(BlockContext.class, 0);
	}
}
