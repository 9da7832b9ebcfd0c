package com.dradador.report.core.dsl;

/**
 * 括号内的条件：'(' condition ')'
 */
public class GroupedExprContext extends BaseExprContext {
	public GroupedExprContext(BaseExprContext ctx) {
		copyFromContext(ctx);
	}

	public BaseExprContext inner() {
		return getRuleContext(BaseExprContext.class, 0);
	}
}
