/*
 * Combines sub-conditions left to right with short-circuiting. Each sub-condition's own join
 * decides whether evaluation continues after it, and there is no operator precedence.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.MultiConditionFillExpression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.ArrayList;
import java.util.List;

public class MultiExprCondition extends ExprCondition {

	private List<ExprCondition> conditions = new ArrayList<>();

	public MultiExprCondition(String script) {
		super(script);
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	public ConditionFillExpression newConditionFillExpression() {
		List<ConditionFillExpression> list = new ArrayList<>();

		for (ExprCondition condition : conditions) {
			list.add(condition.newConditionFillExpression());
		}

		MultiConditionFillExpression conditionFillExpression = new MultiConditionFillExpression(getScript(), list);
		conditionFillExpression.setJoin(getJoin());
		return conditionFillExpression;
	}

	@Override
	public boolean match(CellEvalContext context) {
		// An empty list matches, or fails when negated, because last starts as true.
		boolean last = true;

		// Example: A true joined by and, B false joined by or, C true with no join. A continues, B
		// false under or continues, and C ends the loop with true. Negation applies once to that
		// final value, on top of each sub-condition's own negation.
		for (ExprCondition condition : conditions) {
			last = condition.match(context);

			Join join = condition.getJoin();

			if (join == null) {
				return isNegation() ? !last : last;
			}

			if (join.equals(Join.and)) {
				if (!last) {
					return isNegation() ? !last : last;
				}
			} else if (join.equals(Join.or)) {
				if (last) {
					return isNegation() ? !last : last;
				}
			}
		}

		return isNegation() ? !last : last;
	}

	public void addCondition(ExprCondition condition) {
		conditions.add(condition);
	}

	public List<ExprCondition> getConditions() {
		return conditions;
	}
}
