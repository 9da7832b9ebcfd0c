package com.dradador.report.core.dsl;

/**
 * 语句：三元表达式 condition '?' block ':' block
 */
public class IfStatementContext extends StatementContext {
	public IfStatementContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public IfClauseContext ifClause() {
		return getRuleContext(IfClauseContext.class, 0);
	}
}
