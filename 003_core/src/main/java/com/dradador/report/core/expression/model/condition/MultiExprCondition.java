/*
 * Combines child conditions into one: match evaluates the children in order, where each child's
 * join links it to the next child, so 'and' binds tighter than 'or', and negation is applied to
 * the final result. newConditionFillExpression mirrors the children as fill expressions under the
 * same text and join.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.MultiConditionFillExpression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 表达式条件-复合条件
 */
public class MultiExprCondition extends ExprCondition {

	private List<ExprCondition> conditions;

	public MultiExprCondition(String text) {
		super(text);
		conditions = new ArrayList<>();
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		List<ConditionFillExpression> fillExprs = new ArrayList<>();
		for (ExprCondition condition : conditions) {
			fillExprs.add(condition.newConditionFillExpression());
		}
		MultiConditionFillExpression temp = new MultiConditionFillExpression(getText(), fillExprs);
		temp.setJoin(this.getJoin());

		return temp;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	public boolean match(ExecutionContext context) {
		// Starts true, so an empty list matches, or fails when the condition is negated.
		boolean res = true;
		boolean skip = false;
		for (ExprCondition exprCondition : conditions) {
			Join join = exprCondition.getJoin();
			// After a false 'and', children are skipped up to and including the next one joined by
			// 'or'. For "a and b or c" with a false, b is skipped and c decides the result, giving
			// (a and b) or c.
			if (skip) {
				if (join != null && join.equals(Join.or)) {
					skip = false;
				}
				continue;
			}
			res = exprCondition.match(context);
			// A null join marks the last child, whose value becomes the result.
			if (join == null) {
				if (isNegation()) {
					return !res;
				}
				return res;
			}

			if (join.equals(Join.and)) {
				if (!res) {
					skip = true;
				}
			}

			// A true operand before 'or' settles the whole expression, so the remaining children
			// are not evaluated.
			if (join.equals(Join.or)) {
				if (res) {
					if (isNegation()) {
						return !res;
					}
					return res;
				}
			}
		}

		// Reached when the list ends while skipping or after a trailing non-null join; res then
		// holds the last evaluated child.
		if (isNegation()) {
			return !res;
		}

		return res;
	}

	public void addCondition(ExprCondition condition) {
		conditions.add(condition);
	}

	public List<ExprCondition> getConditions() {
		return conditions;
	}
}
