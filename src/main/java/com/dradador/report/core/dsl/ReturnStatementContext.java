package com.dradador.report.core.dsl;

/**
 * 语句：returnBody
 */
public class ReturnStatementContext extends StatementContext {
	public ReturnStatementContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public ReturnBodyContext body() {
		return getRuleContext(ReturnBodyContext.class, 0);
	}
}
