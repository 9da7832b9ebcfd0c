package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 运算项链：unit ((MUL_OP | ADD_OP) unit)*，含乘除求余运算或只有一项
 */
public class ChainExpressionContext extends OperandContext {
	public ChainExpressionContext(OperandContext ctx) {
		copyFromContext(ctx);
	}

	public List<ExpressionContext> operands() {
		return getRuleContexts(ExpressionContext.class);
	}

	public List<TerminalNode> operators() {
		return ExprParser.arithTokens(this);
	}
}
