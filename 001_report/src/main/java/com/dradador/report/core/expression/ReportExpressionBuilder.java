/*
 * Parses report expression text with the ANTLR-generated lexer and parser, builds the tree through
 * ExpressionTreeBuilder, and evaluates built expressions against a BuildContext. Leaf operands
 * come from the first matching entry in an ordered list of operand builders, while operator chains
 * and conditions are assembled here as composites and condition objects. During a parse, names
 * gathered in ExpressionHolder's thread-local sets and the relation cells from ReportHolder are
 * attached to the result before the per-thread state is cleared. Syntax errors are collected by a
 * listener and thrown only after the tree has been built.
 */
package com.dradador.report.core.expression;

import com.dradador.report.core.exception.ExpressionException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.builder.ExpressionBuilder;
import com.dradador.report.core.runtime.build.ExpressionLog;
import com.dradador.report.core.dsl.ArrayContext;
import com.dradador.report.core.dsl.ChainedOperandContext;
import com.dradador.report.core.dsl.ExprLexer;
import com.dradador.report.core.dsl.ExprParser;
import com.dradador.report.core.dsl.ExpressionContext2;
import com.dradador.report.core.dsl.IndexBracketContext;
import com.dradador.report.core.dsl.IndexedPrimaryContext;
import com.dradador.report.core.dsl.ListAccessContext;
import com.dradador.report.core.dsl.ParenPrimaryContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.dsl.PrimaryOperandContext;
import com.dradador.report.core.dsl.RuleContextBase;
import com.dradador.report.core.dsl.SingleTermContext;
import com.dradador.report.core.dsl.TermContext2;
import com.dradador.report.core.expression.builder.CellExpressionBuilder;
import com.dradador.report.core.expression.builder.CellPositionExpressionBuilder;
import com.dradador.report.core.expression.builder.CellValueExpressionBuilder;
import com.dradador.report.core.expression.builder.ComputedExpressionBuilder;
import com.dradador.report.core.expression.builder.CoordinateExpressionBuilder;
import com.dradador.report.core.expression.builder.DatasetExpressionBuilder;
import com.dradador.report.core.expression.builder.ExpressionBuilder2;
import com.dradador.report.core.expression.builder.FunctionExpressionBuilder;
import com.dradador.report.core.expression.builder.BooleanExpressionBuilder;
import com.dradador.report.core.expression.builder.NullExpressionBuilder;
import com.dradador.report.core.expression.builder.NumberExpressionBuilder;
import com.dradador.report.core.expression.builder.PageCellExpressionBuilder;
import com.dradador.report.core.expression.builder.ParameterExpressionBuilder;
import com.dradador.report.core.expression.builder.RelativeCellExpressionBuilder;
import com.dradador.report.core.expression.builder.StringExpressionBuilder;
import com.dradador.report.core.expression.builder.VariableAssignExpressionBuilder;
import com.dradador.report.core.expression.builder.VariableExpressionBuilder;
import com.dradador.report.core.expression.model.Arith;
import com.dradador.report.core.expression.model.ArithExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.condition.MultiExprCondition;
import com.dradador.report.core.expression.model.condition.SingleExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.BuildContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReportExpressionBuilder extends ExpressionBuilder<BuildContext, ExpressionData<?>, ReportExpression> {

	public static final ReportExpressionBuilder INSTANCE = new ReportExpressionBuilder();

	/**
	 * Reserved words exposed through getKeywords; the getter hands out this mutable static set
	 * itself.
	 */
	private static Set<String> KEYWORDS = new HashSet<String>();
	/**
	 * Order matters: buildOperand asks each builder in turn and uses the first whose supports
	 * accepts the context, so a context accepted by both StringExpressionBuilder and a later
	 * builder is built as a string.
	 */
	private static List<ExpressionBuilder2<?>> BUILDERS = new ArrayList<ExpressionBuilder2<?>>();
	/**
	 * Kept in a field as well as in the list so getVariableBuilder returns the same instance that
	 * buildOperand uses.
	 */
	private static CoordinateExpressionBuilder VARIABLE_BUILDER = new CoordinateExpressionBuilder();

	static {
		KEYWORDS.add("row");
		KEYWORDS.add("col");
		KEYWORDS.add("page");
		KEYWORDS.add("pages");

		BUILDERS.add(new StringExpressionBuilder());
		BUILDERS.add(new NumberExpressionBuilder());
		BUILDERS.add(new BooleanExpressionBuilder());
		BUILDERS.add(new NullExpressionBuilder());

		BUILDERS.add(new CellExpressionBuilder());
		BUILDERS.add(new PageCellExpressionBuilder());
		BUILDERS.add(new CellPositionExpressionBuilder());

		BUILDERS.add(new FunctionExpressionBuilder());
		BUILDERS.add(new DatasetExpressionBuilder());

		BUILDERS.add(new RelativeCellExpressionBuilder());
		BUILDERS.add(VARIABLE_BUILDER);
		BUILDERS.add(new CellValueExpressionBuilder());
		BUILDERS.add(new ParameterExpressionBuilder());

		BUILDERS.add(new VariableExpressionBuilder());
		BUILDERS.add(new VariableAssignExpressionBuilder());
		BUILDERS.add(new ComputedExpressionBuilder());
	}

	private ReportExpressionBuilder() {
	}

	@Override
	public ReportExpression parseText(String text) {
		return parseExpression(text);
	}

	public static ReportExpression parseExpression(String text) {
		// Null or empty text yields null rather than an empty expression, before any lexer is
		// created.
		if (text == null || text.contentEquals("")) {
			return null;
		}
		ExprLexer lexer = new ExprLexer(CharStreams.fromString(text));
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		ExprParser parser = new ExprParser(tokens);
		// Dropping ANTLR's default listeners keeps errors off the console and makes the local
		// listener the only one recording them.
		parser.removeErrorListeners();
		ExprErrorListener errorListener = new ExprErrorListener();
		parser.addErrorListener(errorListener);

		ExpressionTreeBuilder builder = ExpressionTreeBuilder.INSTANCE;
		ReportExpression expr = null;
		try {
			// Fresh per-thread name sets are installed before the tree is built, so names recorded
			// during this parse do not mix with earlier ones.
			ExpressionHolder.set();
			expr = builder.buildReportExpression(parser.program());
			if (expr != null) {
				expr.setRelationCells(ExpressionHolder.getRelationCellNames());
				expr.setRelationParameters(ExpressionHolder.getParameterNameSet());
			}
		} finally {
			// The finally block runs even when building throws, so the thread-local sets are
			// always cleared; relation cells are fetched here too but attached only when an
			// expression was produced.
			List relationCells = ReportHolder.getRelationcells(true);
			if (expr != null) {
				expr.setRelationCellList(relationCells);
			}
			ExpressionHolder.clean();
		}

		// Because this check comes after building, input with syntax errors is still turned into a
		// tree first; that tree is then dropped and the exception carries all collected messages
		// plus the input text.
		String errors = errorListener.getErrorMessage();
		if (errors != null) {
			throw new FileParseException("Expression parse error:" + errors + ",text:" + text);
		}
		return expr;
	}

	/**
	 * Runs only the lexer and parser without building a tree or touching thread-local state,
	 * returning the collected messages or null when none were reported.
	 */
	public static String checkSyntax(String text) {
		ExprLexer lexer = new ExprLexer(CharStreams.fromString(text));
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		ExprParser parser = new ExprParser(tokens);
		parser.removeErrorListeners();
		ExprErrorListener errorListener = new ExprErrorListener();
		parser.addErrorListener(errorListener);
		parser.program();
		return errorListener.getErrorMessage();
	}

	/**
	 * Delegates to the shared tree builder's buildNode, so nested contexts are built with the same
	 * dispatch rules.
	 */
	public static ReportExpression buildStatement(ExpressionContext2 ctx) {
		return ExpressionTreeBuilder.INSTANCE.buildNode(ctx);
	}

	public static ReportExpression buildExprList(TermContext2 ctx) {
		CompositeExpression exprs = new CompositeExpression(ctx.getText());

		if (ctx instanceof ChainedOperandContext) {
			ChainedOperandContext ce = (ChainedOperandContext) ctx;
			exprs.addExpr(buildOperands(ce.getItems(), ce.getOperators(), ce.getText()));
		} else if (ctx instanceof ArrayContext) {
			ArrayContext array = (ArrayContext) ctx;
			// Array elements are joined with their comma tokens as operators, so a two-element
			// array becomes element, comma operator, element.
			exprs.addExpr(buildOperands(array.getElements(), array.getCommas(), array.getText()));
		} else if (ctx instanceof SingleTermContext) {
			exprs.addExpr(buildOperand(((SingleTermContext) ctx).getOperand()));
		}

		// A term of any other type leaves the composite empty and it is returned as is; a single
		// built child is unwrapped.
		if (exprs.getExprs().size() == 1) {
			return (ReportExpression) exprs.getExprs().get(0);
		}

		return exprs;
	}

	/**
	 * Operator i-1 is placed between operands i-1 and i, so three operands need at least two
	 * operators: a, b, c with +, * give a, +, b, *, c. A single operand is returned unwrapped.
	 */
	public static ReportExpression buildOperands(List<PrimaryContext> operands, List<TerminalNode> operators,
			String text) {
		CompositeExpression exprs = new CompositeExpression(text);
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0) {
				String opt = operators.get(i - 1).getText();
				exprs.addExpr(new ArithExpression(Arith.parse(opt), opt));
			}
			exprs.addExpr(buildOperand(operands.get(i)));
		}

		if (exprs.getExprs().size() == 1) {
			return (ReportExpression) exprs.getExprs().get(0);
		}

		return exprs;
	}

	public static ExprCondition buildCondition(RuleContextBase ctx) {
		if (ctx instanceof PrimaryOperandContext) {
			return buildSingleCondition((PrimaryOperandContext) ctx);
		} else if (ctx instanceof ListAccessContext) {
			return buildCompareCondition((ListAccessContext) ctx);
		} else if (ctx instanceof ParenPrimaryContext) {
			RuleContextBase prim = ((ParenPrimaryContext) ctx).getPrimary();
			return buildCondition(prim);
		} else {
			// Any other context is assumed to be an IndexedPrimaryContext; a different type fails
			// with ClassCastException.
			return buildMultiCondition((IndexedPrimaryContext) ctx);
		}

	}

	/**
	 * The join linking two conditions is stored on the earlier one: for `a and b or c`, a gets
	 * and, b gets or, and c keeps no join.
	 */
	private static MultiExprCondition buildMultiCondition(IndexedPrimaryContext ctx) {
		MultiExprCondition condition = new MultiExprCondition(ctx.getText());
		List<IndexBracketContext> brackets = ctx.getBrackets();
		List<RuleContextBase> prims = ctx.getPrimaries();
		ExprCondition pre = null;
		for (int i = 0; i < prims.size(); i++) {
			ExprCondition e = buildCondition(prims.get(i));
			if (i > 0) {
				String b = brackets.get(i - 1).getText();
				Join join = Join.and;
				// Only `or` and `||` select Join.or; any other separator text falls back to and.
				if (b.equals("or") || b.equals("||")) {
					join = Join.or;
				}
				pre.setJoin(join);
			}
			pre = e;
			condition.addCondition(e);
		}

		return condition;
	}

	private static SingleExprCondition buildSingleCondition(PrimaryOperandContext ctx) {
		ReportExpression left = buildOperand(ctx.getOperand());
		// A bare operand becomes a condition with no operator and no right-hand side.
		return new SingleExprCondition(left, null, null, ctx.getText());
	}

	private static SingleExprCondition buildCompareCondition(ListAccessContext ctx) {
		ReportExpression left = buildOperand(ctx.getOperand(0));
		ReportExpression right = buildOperand(ctx.getOperand(1));
		Op op = Op.parse(ctx.getDot().getText());
		return new SingleExprCondition(left, op, right, ctx.getText());
	}

	/**
	 * Throws FileParseException when no builder in the list supports the context.
	 */
	private static ReportExpression buildOperand(PrimaryContext ctx) {
		for (ExpressionBuilder2<?> builder : BUILDERS) {
			if (builder.supports(ctx)) {
				return builder.create(ctx);
			}
		}
		throw new FileParseException("Unknow context :" + ctx);
	}

	public static ExpressionData<?> evaluate(ReportExpression expression, BuildContext context) {
		return doEvaluate(expression, context);
	}

	public static ExpressionData<?> evaluateWithLog(ReportExpression expression, BuildContext context) {
		// Clearing the context's variables first means variables assigned during an earlier
		// evaluation are not visible to this one.
		context.getVariablesMap().clear();
		try {
			ExpressionData<?> result = doEvaluate(expression, context);
			context.resetExpressionLog(null);
			return result;
		} catch (Exception e) {
			// The log is read before it is reset, so the ExpressionException carries the log of
			// the failed evaluation, and the context's log is reset on both the success and
			// failure paths.
			final ExpressionLog expressionLog = context.getExpressionLog();
			context.resetExpressionLog(null);
			throw new ExpressionException(expressionLog, e);
		}
	}

	private static ExpressionData<?> doEvaluate(ReportExpression expression, BuildContext context) {
		// Simple expressions are not executed; their stored data is wrapped in ObjectData. Complex
		// ones run against the context, and any other kind throws InfoException.
		if (expression instanceof SimpleExpression) {
			SimpleExpression se = (SimpleExpression) expression;
			return new ObjectData(se.getData());
		} else if (expression instanceof ComplexExpression) {
			return (ExpressionData<?>) ((ComplexExpression) expression).doExecute(context);
		} else {
			throw new InfoException("不支持的表达式：" + expression.getScript());
		}
	}

	/**
	 * Unwraps evaluation data to plain values: a cell list becomes a list of cell values, or the
	 * sole value when it holds one cell, so two cells give a two-element list and zero cells an
	 * empty list; null data and NullCellData give null.
	 */
	public static Object toValue(ExpressionData<?> data) {
		if (data == null) {
			return null;
		} else if (data instanceof ListCellData) {
			Collection<RealCell> list = ((ListCellData) data).getData();
			List<Object> result = new ArrayList<Object>();
			for (RealCell t : list) {
				result.add(t.getValue());
			}
			if (result.size() == 1) {
				return result.get(0);
			}
			return result;
		} else if (data instanceof NullCellData) {
			return null;
		} else if (data instanceof SingleCellData) {
			return ((SingleCellData) data).getData().getValue();
		} else {
			return data.getData();
		}
	}

	public static Set<String> getKeywords() {
		return KEYWORDS;
	}

	public static CoordinateExpressionBuilder getVariableBuilder() {
		return VARIABLE_BUILDER;
	}

	@Override
	public Expression build(String script) {
		return parseText(script);
	}
}
