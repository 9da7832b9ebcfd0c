package com.dradador.report.core.dsl;

import java.util.List;

/**
 * 多个条件：condition (join condition)+
 */
public class ChoiceContext extends BaseExprContext {
	public ChoiceContext(BaseExprContext ctx) {
		copyFromContext(ctx);
	}

	public List<BaseExprContext> alternatives() {
		return getRuleContexts(BaseExprContext.class);
	}

	public List<SeparatorContext> keywords() {
		return getRuleContexts(SeparatorContext.class);
	}
}
