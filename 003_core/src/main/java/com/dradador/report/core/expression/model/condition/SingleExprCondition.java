/*
 * Compares two operand expressions with an operator, or tests a single operand for truthiness when
 * there is no right side. Operands are evaluated into ExpressionData, unwrapped through
 * ExpressionUtils.buildExpressionData and compared by EvaluatorRegistry, and the negation flag
 * flips the final answer. newConditionFillExpression converts both operands into fill expressions
 * and keeps the join, so the condition chain survives the conversion.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.SingleConditionFillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;

/**
 * 表达式条件-单个条件
 */
public class SingleExprCondition extends ExprCondition {
	private Expression left;

	private Op op;

	private Expression right;

	public SingleExprCondition(Expression left, Op op, Expression right, String text) {
		super(text);
		this.left = left;
		this.op = op;
		this.right = right;
	}

	@Override
	public boolean match(ExecutionContext context) {
		ExpressionData valueObject1 = evaluateOperand(context, left);
		// Unary form: null and the empty string count as false, any other non-Boolean value counts
		// as true, and a Boolean is used as is; negation flips each case.
		if (right == null) {
			Object lres = ExpressionUtils.buildExpressionData(valueObject1);

			if (lres == null) {
				if (isNegation()) {
					return true;
				}
				return false;
			}

			if (lres instanceof String) {
				if (lres.toString().contentEquals("")) {
					if (isNegation()) {
						return true;
					}
					return false;
				}
			}

			if (!(lres instanceof Boolean)) {
				if (isNegation()) {
					return false;
				}
				return true;
			}

			Boolean b = (Boolean) lres;

			if (isNegation()) {
				return !b;
			}

			return b;
		}

		// Binary form: the right operand is evaluated only here, after the unary path has
		// returned.
		ExpressionData valueObject2 = evaluateOperand(context, right);

		Object o1 = ExpressionUtils.buildExpressionData(valueObject1);
		Object o2 = ExpressionUtils.buildExpressionData(valueObject2);
		boolean res = EvaluatorRegistry.evaluate(o1, op, o2);

		if (isNegation()) {
			return !res;
		}

		return res;
	}

	/**
	 * ComplexExpression operands are executed against the context, SimpleExpression operands have
	 * their stored data wrapped as ObjectData, and any other kind yields null.
	 */
	private ExpressionData<?> evaluateOperand(ExecutionContext context, Expression expr) {
		ExpressionData valueObject = null;
		if (expr instanceof ComplexExpression) {
			valueObject = ((ComplexExpression) expr).doExecute(context);
		} else if (expr instanceof SimpleExpression) {
			Object value = ((SimpleExpression) expr).getData();
			valueObject = new ObjectData(value);
		}
		return valueObject;
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		FillExpression fillLeft = left.newFillExpression();
		FillExpression fillRight = null;
		// A missing right side stays null, so the fill expression keeps the unary form.
		if (right != null) {
			fillRight = right.newFillExpression();
		}
		SingleConditionFillExpression temp = new SingleConditionFillExpression(fillLeft, op, fillRight, getText());
		temp.setJoin(this.getJoin());
		return temp;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

}
