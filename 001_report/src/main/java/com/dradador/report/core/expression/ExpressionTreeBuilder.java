/*
 * Walks the ANTLR program tree for a report expression and turns each statement into a
 * ReportExpression node. buildNode dispatches on the concrete context type and recurses through
 * parentheses, binary and sequence operators, while operand lists and conditions go to
 * ReportExpressionBuilder's static helpers. Group and function-call forms both become IfExpression
 * nodes whose blocks come from buildBlock, which again calls buildNode for each entry. The shared
 * instance holds no fields, so it can be reused across parses.
 */
package com.dradador.report.core.expression;

import com.dradador.report.core.dsl.ArgumentsContext;
import com.dradador.report.core.dsl.AssignmentContext;
import com.dradador.report.core.dsl.BinaryOpContext;
import com.dradador.report.core.dsl.CallTargetContext;
import com.dradador.report.core.dsl.DslBaseVisitor;
import com.dradador.report.core.dsl.ExprStatementContext;
import com.dradador.report.core.dsl.ExpressionContext2;
import com.dradador.report.core.dsl.FunctionCallContext;
import com.dradador.report.core.dsl.FunctionCallExprContext;
import com.dradador.report.core.dsl.GroupContext;
import com.dradador.report.core.dsl.GroupExprContext;
import com.dradador.report.core.dsl.OperandExprContext;
import com.dradador.report.core.dsl.ParenExpressionContext;
import com.dradador.report.core.dsl.PrefixOperatorContext;
import com.dradador.report.core.dsl.ProgramContext;
import com.dradador.report.core.dsl.SequenceContext;
import com.dradador.report.core.dsl.UnaryExprContext;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.expression.model.Arith;
import com.dradador.report.core.expression.model.ArithExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.ReturnExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.ifelse.ElseExpression;
import com.dradador.report.core.expression.model.ifelse.ElseIfExpression;
import com.dradador.report.core.expression.model.ifelse.IfExpression;

import java.util.ArrayList;
import java.util.List;

// 将ANTLR语法树转换为表达式
public class ExpressionTreeBuilder extends DslBaseVisitor {
	protected static final ExpressionTreeBuilder INSTANCE = new ExpressionTreeBuilder();

	private ExpressionTreeBuilder() {
	}

	/**
	 * Every statement becomes one child of a composite whose text is the whole program; a program
	 * with exactly one statement returns that statement directly, so callers may get any
	 * ReportExpression type.
	 */
	public ReportExpression buildReportExpression(ProgramContext ctx) {
		CompositeExpression exprs = new CompositeExpression(ctx.getText());

		for (ExpressionContext2 stmtCtx : ctx.getStatements()) {
			ReportExpression stmt = buildNode(stmtCtx);
			exprs.addExpr(stmt);
		}

		if (exprs.getExprs().size() == 1) {
			return (ReportExpression) exprs.getExprs().get(0);
		}

		return exprs;
	}

	protected ReportExpression buildNode(ExpressionContext2 ctx) {
		if (ctx instanceof OperandExprContext) {
			return ReportExpressionBuilder.buildExprList(((OperandExprContext) ctx).getOperand());
		} else if (ctx instanceof ParenExpressionContext) {
			return buildNode(((ParenExpressionContext) ctx).getExpression());
		} else if (ctx instanceof GroupExprContext) {
			GroupExprContext ge = (GroupExprContext) ctx;
			GroupContext groupCtx = ge.getGroup();
			// A group becomes an if-expression: item 0 is the then-block, an optional item 1 the
			// else-block, and the group's primary is built as the condition.
			IfExpression expr = new IfExpression(ge.getText());
			expr.setBlock(buildBlock(groupCtx.getItem(0)));
			ArgumentsContext elseArgsCtx = groupCtx.getItem(1);
			if (elseArgsCtx != null) {
				expr.setElseExpr(new ElseExpression(buildBlock(elseArgsCtx), elseArgsCtx.getText()));
			}
			expr.setCondition(ReportExpressionBuilder.buildCondition(groupCtx.getPrimary()));
			return expr;
		} else if (ctx instanceof BinaryOpContext) {
			BinaryOpContext op = (BinaryOpContext) ctx;
			ReportExpression left = buildNode(op.getOperand(0));
			ReportExpression right = buildNode(op.getOperand(1));

			// The operator becomes an ArithExpression between the two operand nodes, so `a+b`
			// yields a composite of three children: a, +, b.
			String opt = op.getOperator().getText();
			CompositeExpression exprs = new CompositeExpression(op.getText());
			exprs.addExpr(left);
			exprs.addExpr(new ArithExpression(Arith.parse(opt), opt));
			exprs.addExpr(right);
			return exprs;
		} else if (ctx instanceof SequenceContext) {
			// Sequence contexts get the same left, operator, right composite as binary operators.
			SequenceContext op = (SequenceContext) ctx;
			ReportExpression left = buildNode(op.getOperand(0));
			ReportExpression right = buildNode(op.getOperand(1));

			String opt = op.getOperator().getText();
			CompositeExpression exprs = new CompositeExpression(op.getText());
			exprs.addExpr(left);
			exprs.addExpr(new ArithExpression(Arith.parse(opt), opt));
			exprs.addExpr(right);
			return exprs;
		} else if (ctx instanceof FunctionCallExprContext) {
			FunctionCallExprContext fc = (FunctionCallExprContext) ctx;
			return buildIfExpression(fc.getFunctionCall());
		} else if (ctx instanceof UnaryExprContext) {
			UnaryExprContext ue = (UnaryExprContext) ctx;
			PrefixOperatorContext op = ue.getPrefix();
			// The prefix's inner expression is built as an operand list and wrapped in a
			// ReturnExpression carrying the prefix's text.
			ReportExpression left = ReportExpressionBuilder.buildExprList(op.getExpression());
			return new ReturnExpression(left, op.getText());
		}
		// Any context type not matched above is rejected at build time rather than producing a
		// partial tree.
		throw new FileParseException("Unknow context :" + ctx);
	}

	/**
	 * Builds each entry of a block in order; a one-entry block is unwrapped to that entry,
	 * otherwise the entries stay in a composite named by the block text.
	 */
	private ReportExpression buildBlock(ArgumentsContext block) {
		CompositeExpression exprs = new CompositeExpression(block.getText());
		for (ExpressionContext2 ctx : block.getEntries()) {
			exprs.addExpr(buildNode(ctx));
		}

		if (exprs.getExprs().size() == 1) {
			return (ReportExpression) exprs.getExprs().get(0);
		}

		return exprs;
	}

	/**
	 * Turns a call form into an if/else-if/else chain: the call target supplies the condition and
	 * first block, each parameter adds an else-if, and the suffix, when present, the else-block.
	 */
	private IfExpression buildIfExpression(FunctionCallContext fcCtx) {
		IfExpression ifExpr = new IfExpression(fcCtx.getText());
		ifExpr.setScript(fcCtx.getText());

		CallTargetContext target = fcCtx.getCallTarget();
		ExprCondition condition = ReportExpressionBuilder.buildCondition(target.getPrimary());
		// The condition is negated exactly when the target carries a dot token.
		condition.setNegation(target.getDot() != null);
		ifExpr.setCondition(condition);

		ifExpr.setBlock(buildBlock(target.getItem()));

		List<AssignmentContext> params = fcCtx.getParams();
		if (params != null && params.size() > 0) {
			List<ElseIfExpression> elseIfs = new ArrayList<ElseIfExpression>();

			for (AssignmentContext param : params) {
				ExprCondition elseIfCondition = ReportExpressionBuilder.buildCondition(param.getTarget());
				// Each else-if condition is negated when its parameter has an end token; with a
				// null or empty parameter list no else-if list is set.
				elseIfCondition.setNegation(param.getEndToken() != null);
				elseIfs.add(new ElseIfExpression(elseIfCondition, buildBlock(param.getArguments()), param.getText()));
			}
			ifExpr.setElseIfs(elseIfs);
		}

		ExprStatementContext elseCtx = fcCtx.getSuffix();
		if (elseCtx != null) {
			ifExpr.setElseExpr(new ElseExpression(buildBlock(elseCtx.getBody()), elseCtx.getText()));
		}
		return ifExpr;
	}

	/**
	 * Lets the visitor entry point return the same result as calling buildReportExpression
	 * directly.
	 */
	@Override
	public Object visitProgram(ProgramContext ctx) {
		return buildReportExpression(ctx);
	}
}
