package com.dradador.report.core.dsl;

/**
 * 语句：单个操作数
 */
public class SimpleStatementContext extends StatementContext {
	public SimpleStatementContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public OperandContext operand() {
		return getRuleContext(OperandContext.class, 0);
	}
}
