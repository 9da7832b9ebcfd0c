/*
 * Represents one condition built from a left expression, an operator and an optional right
 * expression. match evaluates each operand against the cell context, unwraps both to plain values,
 * and either tests the left value alone or compares the two through EvaluatorRegistry. When
 * negation is set, the outcome is inverted. newConditionFillExpression rebuilds the same operands
 * as fill expressions, keeping the script and join.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.SingleConditionFillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;

public class SingleExprCondition extends ExprCondition {

	private ReportExpression left;
	private Op op;
	private ReportExpression right;

	public SingleExprCondition(ReportExpression left, Op op, ReportExpression right, String script) {
		super(script);
		this.left = left;
		this.op = op;
		this.right = right;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	public boolean match(CellEvalContext context) {
		ExpressionData<?> ld = evaluateOperand(context, left);
		// With no right operand the left value is tested alone: null and the empty string count as
		// false, a Boolean counts as itself, and any other value counts as true, before negation
		// flips it; for example "abc" with negation gives false.
		if (right == null) {
			Object leftData = ReportExpressionBuilder.toValue(ld);
			if (leftData == null) {
				return isNegation() ? true : false;
			}
			if (leftData instanceof String) {
				if (leftData.toString().contentEquals("")) {
					return isNegation() ? true : false;
				}

			}
			if (leftData instanceof Boolean) {
				boolean result = ((boolean) leftData);
				return isNegation() ? !result : result;
			} else {
				return isNegation() ? false : true;
			}
		}

		// The right operand is only evaluated once the one-operand case has been ruled out.
		ExpressionData<?> rd = evaluateOperand(context, right);
		Object leftObject = ReportExpressionBuilder.toValue(ld);
		Object rightObject = ReportExpressionBuilder.toValue(rd);
		boolean result = EvaluatorRegistry.evaluate(leftObject, this.op, rightObject);
		return isNegation() ? !result : result;
	}

	/**
	 * Complex expressions are executed against the context, simple ones just wrap their stored
	 * data in ObjectData, and any other kind yields null.
	 */
	private ExpressionData<?> evaluateOperand(CellEvalContext context, ReportExpression e) {
		ExpressionData<?> ld = null;
		if (e instanceof ComplexExpression) {
			ld = (ExpressionData<?>) ((ComplexExpression) e).doExecute(context);
		} else if (e instanceof SimpleExpression) {
			Object data = ((SimpleExpression) e).getData();
			ld = new ObjectData(data);
		}

		return ld;
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		SingleConditionFillExpression singleConditionFillExpression = new SingleConditionFillExpression(
				left.newFillExpression(), op, right == null ? null : right.newFillExpression(), getScript());

		singleConditionFillExpression.setJoin(getJoin());
		return singleConditionFillExpression;
	}

	public ReportExpression getLeft() {
		return left;
	}

	public ReportExpression getRight() {
		return right;
	}
}
