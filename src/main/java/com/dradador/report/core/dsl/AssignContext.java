package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 变量赋值：Identifier ('=' | '+=' | '-=' | '*=' | '/=' | '%=') statement
 */
public class AssignContext extends ParserRuleContext {
	public AssignContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_assign;
	}

	public TerminalNode getVariableToken() {
		return getToken(ExprParser.Identifier, 0);
	}

	public TerminalNode getAssign() {
		return getToken(ExprParser.ASSIGN, 0);
	}

	public TerminalNode getAddAssign() {
		return getToken(ExprParser.ADD_ASSIGN, 0);
	}

	public TerminalNode getSubAssign() {
		return getToken(ExprParser.SUB_ASSIGN, 0);
	}

	public TerminalNode getMulAssign() {
		return getToken(ExprParser.MUL_ASSIGN, 0);
	}

	public TerminalNode getDivAssign() {
		return getToken(ExprParser.DIV_ASSIGN, 0);
	}

	public TerminalNode getModAssign() {
		return getToken(ExprParser.MOD_ASSIGN, 0);
	}

	public StatementContext getValue() {
		return getRuleContext(StatementContext.class, 0);
	}
}
