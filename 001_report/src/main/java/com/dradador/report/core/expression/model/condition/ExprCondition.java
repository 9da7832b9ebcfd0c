/*
 * Base for conditions that are evaluated through match, not resolve. resolve throws, and so does
 * execute, which delegates to it. Each condition carries a join linking it to the next condition
 * in a chain, and a negation flag that subclasses apply to their own result.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;

public abstract class ExprCondition extends ReportExpression {

	/**
	 * A null join makes MultiExprCondition stop evaluating at this condition.
	 */
	private Join join;
	private boolean negation;

	public ExprCondition(String script) {
		super(script);
	}

	public abstract boolean match(CellEvalContext context);

	public abstract ConditionFillExpression newConditionFillExpression();

	@Override
	protected ExpressionData<?> resolve(CellEvalContext context) {
		throw new BaskReportException("Unsupport method");
	}

	public Join getJoin() {
		return join;
	}

	public void setJoin(Join join) {
		this.join = join;
	}

	public boolean isNegation() {
		return negation;
	}

	public void setNegation(boolean negation) {
		this.negation = negation;
	}

	@Override
	protected Object execute(ExpressionContext context) {
		return resolve((CellEvalContext) context);
	}

}
