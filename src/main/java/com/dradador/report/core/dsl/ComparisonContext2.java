package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 比较条件：operand OP operand
 */
public class ComparisonContext2 extends BaseExprContext {
	public ComparisonContext2(BaseExprContext ctx) {
		copyFromContext(ctx);
	}

	public OperandContext operand(int i) {
		return getRuleContext(OperandContext.class, i);
	}

	public TerminalNode comparator() {
		return getToken(ExprParser.OP, 0);
	}
}
