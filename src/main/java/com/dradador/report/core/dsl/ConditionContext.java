package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 坐标过滤条件：operand OP operand
 */
public class ConditionContext extends ParserRuleContext {
	public ConditionContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_coordCondition;
	}

	public List<OperandContext> getOperands() {
		return getRuleContexts(OperandContext.class);
	}

	public TerminalNode getOperator() {
		return getToken(ExprParser.OP, 0);
	}
}
