package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 数据集过滤条件，属性在右：operand OP property
 */
public class CompoundFilterContext extends ExpressionContext2 {
	public CompoundFilterContext(ExpressionContext2 ctx) {
		copyFromContext(ctx);
	}

	public OperandContext getRightOperand() {
		return getRuleContext(OperandContext.class, 0);
	}

	public TerminalNode getOperator() {
		return getToken(ExprParser.OP, 0);
	}

	public SelectorParamContext getField() {
		return getRuleContext(SelectorParamContext.class, 0);
	}
}
