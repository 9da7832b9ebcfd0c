package com.dradador.report.core.dsl;

import java.util.List;

/**
 * 语句：if 语句 ifPart elseIfPart* elsePart?
 */
public class CallContext extends StatementContext {
	public CallContext(StatementContext ctx) {
		copyFromContext(ctx);
	}

	public MemberContext target() {
		return getRuleContext(MemberContext.class, 0);
	}

	public List<ArgumentsContext> items() {
		return getRuleContexts(ArgumentsContext.class);
	}

	public ValueContext tail() {
		return getRuleContext(ValueContext.class, 0);
	}
}
