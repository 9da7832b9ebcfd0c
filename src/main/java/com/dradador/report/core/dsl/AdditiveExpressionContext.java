package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 语句：statement ADD_OP statement
 */
public class AdditiveExpressionContext extends StatementContext {
	public AdditiveExpressionContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public StatementContext statement(int i) {
		return getRuleContext(StatementContext.class, i);
	}

	public TerminalNode operator() {
		return getToken(ExprParser.ADD_OP, 0);
	}
}
