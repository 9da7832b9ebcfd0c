package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 数据集过滤条件，属性在左：property OP operand
 */
public class NegatedContext extends ExpressionContext2 {
	public NegatedContext(ExpressionContext2 ctx) {
		copyFromContext(ctx);
	}

	public SelectorParamContext getField() {
		return getRuleContext(SelectorParamContext.class, 0);
	}

	public TerminalNode getOperator() {
		return getToken(ExprParser.OP, 0);
	}

	public OperandContext getRightOperand() {
		return getRuleContext(OperandContext.class, 0);
	}
}
