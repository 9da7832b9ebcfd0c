/*
 * Node for rule 3 holding a CallTargetContext, any number of AssignmentContext params and an
 * optional ExprStatementContext suffix. A DslVisitor passes it to visitFunctionCall.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FunctionCallContext extends ParserRuleContext {
	public CallTargetContext getCallTarget() {
		return getRuleContext(CallTargetContext.class, 0);
	}

	/**
	 * Params come back in source order; the list is empty when there are none.
	 */
	public List<AssignmentContext> getParams() {
		return getRuleContexts(AssignmentContext.class);
	}

	public AssignmentContext getParam(final int index) {
		return getRuleContext(AssignmentContext.class, index);
	}

	/**
	 * Returns the first ExprStatementContext child, or null when none was parsed.
	 */
	public ExprStatementContext getSuffix() {
		return (ExprStatementContext) getRuleContext(ExprStatementContext.class,0);
	}

	public FunctionCallContext(final ParserRuleContext parent, final int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 3;
	}

	@Override
	public <T> T accept(final ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof DslVisitor) {
			return (T) ((DslVisitor) visitor).visitFunctionCall(this);
		}
		return visitor.visitChildren(this);
	}
}
