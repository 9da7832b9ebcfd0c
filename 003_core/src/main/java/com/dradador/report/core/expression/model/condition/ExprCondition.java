/*
 * Base for boolean conditions inside expressions: subclasses evaluate match against the execution
 * context and build a matching condition fill expression. Each condition carries a join to the
 * next condition in a chain, and a negation flag that each subclass applies to its own result
 * inside match.
 */
package com.dradador.report.core.expression.model.condition;

import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 表达式条件抽象
 */
public abstract class ExprCondition extends Expression {

	/**
	 * 与下一个条件的连接方式，最后一个条件连接方式为null
	 */
	private Join join;

	/**
	 * 是否取反,默认为false
	 */
	private boolean negation;

	public ExprCondition(String text) {
		super(text);
	}

	/**
	 * 判断是否满足条件
	 * @param context 上下文对象
	 * @return 判断结果
	 */
	public abstract boolean match(ExecutionContext context);

	/**
	 * 创建条件填充表达式
	 * @return 条件填充表达式
	 */
	public abstract ConditionFillExpression newConditionFillExpression();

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
}
