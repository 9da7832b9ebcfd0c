package com.dradador.report.core.dsl;

/**
 * 括号内的操作数：'(' operand ')'
 */
public class BracketedContext extends OperandContext {
	public BracketedContext(OperandContext ctx) {
		copyFromContext(ctx);
	}

	public OperandContext inner() {
		return getRuleContext(OperandContext.class, 0);
	}
}
