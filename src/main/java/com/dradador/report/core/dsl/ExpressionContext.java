package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 表达式的基本项（unit）：字面量、单元格、函数、数据集、参数、变量等，每次只有一个访问方法不为 null
 */
public class ExpressionContext extends ParserRuleContext {
	public ExpressionContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_unit;
	}

	public TerminalNode getString() {
		return getToken(ExprParser.STRING, 0);
	}

	public UnaryOperatorContext getNumber() {
		return getRuleContext(UnaryOperatorContext.class, 0);
	}

	public TerminalNode getBoolean() {
		return getToken(ExprParser.BOOLEAN, 0);
	}

	public TerminalNode getNull() {
		return getToken(ExprParser.NULL, 0);
	}

	public CellRefContext getCellRef() {
		return getRuleContext(CellRefContext.class, 0);
	}

	public IdentifierContext getPageCell() {
		return getRuleContext(IdentifierContext.class, 0);
	}

	public KeywordContext getCellPosition() {
		return getRuleContext(KeywordContext.class, 0);
	}

	public ArgContext getFunctionCall() {
		return getRuleContext(ArgContext.class, 0);
	}

	public SelectorContext getSelector() {
		return getRuleContext(SelectorContext.class, 0);
	}

	public RelativeCellContext getRelativeCell() {
		return getRuleContext(RelativeCellContext.class, 0);
	}

	public CellCoordContext getCellCoord() {
		return getRuleContext(CellCoordContext.class, 0);
	}

	public CellValueContext getCellValue() {
		return getRuleContext(CellValueContext.class, 0);
	}

	public WildcardContext getParameter() {
		return getRuleContext(WildcardContext.class, 0);
	}

	public NameContext getVariable() {
		return getRuleContext(NameContext.class, 0);
	}

	public AssignContext getAssign() {
		return getRuleContext(AssignContext.class, 0);
	}

	public ComputedContext getComputed() {
		return getRuleContext(ComputedContext.class, 0);
	}
}
