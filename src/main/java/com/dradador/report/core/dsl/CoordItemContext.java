package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 坐标项：B1:-1（相对向上）| B1:+1（相对向下）| B1:2（绝对）| B1:!1（绝对，从末尾数）
 */
public class CoordItemContext extends ParserRuleContext {
	public CoordItemContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_coordItem;
	}

	public TerminalNode getRelUpNode() {
		return getToken(ExprParser.RelUp, 0);
	}

	public TerminalNode getRelDownNode() {
		return getToken(ExprParser.RelDown, 0);
	}

	public TerminalNode getAbsDownNode() {
		return getToken(ExprParser.AbsDown, 0);
	}

	public TerminalNode getAbsUpNode() {
		return getToken(ExprParser.AbsUp, 0);
	}
}
