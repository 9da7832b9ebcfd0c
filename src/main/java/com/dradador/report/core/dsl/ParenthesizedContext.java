package com.dradador.report.core.dsl;

/**
 * 语句：'(' statement ')'
 */
public class ParenthesizedContext extends StatementContext {
	public ParenthesizedContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public StatementContext statement() {
		return getRuleContext(StatementContext.class, 0);
	}
}
