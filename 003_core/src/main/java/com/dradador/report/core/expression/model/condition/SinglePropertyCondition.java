/*
 * Matches a property of the context's current object against the result of a value expression. The
 * property is read by name from the object, the value expression is run and unwrapped, and
 * EvaluatorRegistry compares the two in the order chosen by propertyOnLeft before negation is
 * applied.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;
import com.dradador.report.core.util.Tools;

/**
 * 表达式条件，单个条件
 */
public class SinglePropertyCondition extends ExprCondition {

	private String propertyName;

	private Op op;

	private Expression value;

	/**
	 * When false the value becomes the left operand, which matters for operators whose result
	 * depends on operand order.
	 */
	private boolean propertyOnLeft;

	public SinglePropertyCondition(String propertyName, Op op, Expression value, String text, boolean propertyOnLeft) {
		super(text);
		this.propertyName = propertyName;
		this.op = op;
		this.value = value;
		this.propertyOnLeft = propertyOnLeft;
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		return null;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	public boolean match(ExecutionContext context) {
		Object base = context.getBuiltInParameters().getCurrentObject();
		// With no current object there is nothing to read, so the condition fails, or succeeds
		// when negated.
		if (base == null) {
			if (isNegation()) {
				return true;
			}
			return false;
		}

		Object leftData = Tools.getProperty(base, propertyName);
		Object rightData = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(value, context));

		boolean matched;
		if (propertyOnLeft) {
			matched = EvaluatorRegistry.evaluate(leftData, op, rightData);
		} else {
			matched = EvaluatorRegistry.evaluate(rightData, op, leftData);
		}

		if (isNegation()) {
			return !matched;
		}

		return matched;
	}
}
