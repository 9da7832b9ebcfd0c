/*
 * Compares a named property of the context's cached data with the value of an expression, using an
 * operator and a flag for operand order.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;
import com.dradador.report.core.util.Tools;

public class SinglePropertyCondition extends ExprCondition {

	private String propertyName;
	private Op op;
	private ReportExpression value;
	private boolean propertyFirst;

	public SinglePropertyCondition(String propertyName, Op op, ReportExpression value, String script,
			boolean propertyFirst) {
		super(script);
		this.propertyName = propertyName;
		this.op = op;
		this.value = value;
		this.propertyFirst = propertyFirst;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	public boolean match(CellEvalContext context) {
		Object cellData = context.getCache().getData();

		// No cached data makes the condition fail, or match when negated, and the value expression
		// is then never run.
		if (cellData == null) {
			return isNegation() ? true : false;
		}

		Object property = Tools.getProperty(cellData, propertyName);

		// The value expression is evaluated on every match, after the property has been read.
		Object v = ReportExpressionBuilder
				.toValue((ExpressionData<?>) ReportExpressionBuilder.INSTANCE.run(value, context));

		boolean result;
		// Order matters for non-symmetric operators. With property 5, value 3 and a greater-than
		// test, property-first gives 5 > 3, true, while value-first gives 3 > 5, false.
		if (propertyFirst) {
			result = EvaluatorRegistry.evaluate(property, this.op, v);
		} else {
			result = EvaluatorRegistry.evaluate(v, this.op, property);
		}

		return isNegation() ? !result : result;
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		return null;
	}
}
