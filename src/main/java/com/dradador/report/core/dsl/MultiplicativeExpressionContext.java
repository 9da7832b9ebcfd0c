package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 语句：statement MUL_OP statement
 */
public class MultiplicativeExpressionContext extends StatementContext {
	public MultiplicativeExpressionContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public StatementContext statement(int i) {
		return getRuleContext(StatementContext.class, i);
	}

	public TerminalNode operator() {
		return getToken(ExprParser.MUL_OP, 0);
	}
}
