package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 加减运算项链：unit (ADD_OP unit)+
 */
public class ChainContext extends OperandContext {
	public ChainContext(OperandContext ctx) {
		copyFromContext(ctx);
	}

	public List<ExpressionContext> operands() {
		return getRuleContexts(ExpressionContext.class);
	}

	public List<TerminalNode> operators() {
		return getTokens(ExprParser.ADD_OP);
	}
}
