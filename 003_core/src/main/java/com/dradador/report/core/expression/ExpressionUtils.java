/*
 * Turns expression text into an expression tree and evaluates such trees. parseExpr(String) runs
 * the ANTLR lexer and parser and hands the program tree to the shared ScriptExpressionBuilder.
 * That builder calls back into parseExpr(OperandContext), visitOperateJoin and parseCondition for
 * operands and conditions, and leaf items are built by the first matching builder in a static
 * registry. During each text parse, ExpressionHolder and ReportHolder collect related cells and
 * parameters, which are attached to the result before the holder is cleaned. At run time,
 * runExpression clears the context's variables and evaluates the tree, and buildExpressionData
 * unwraps the result into plain values.
 */
package com.dradador.report.core.expression;

import com.dradador.report.core.dsl.BaseExprContext;
import com.dradador.report.core.dsl.BracketedContext;
import com.dradador.report.core.dsl.ChainContext;
import com.dradador.report.core.dsl.ChainExpressionContext;
import com.dradador.report.core.dsl.ChoiceContext;
import com.dradador.report.core.dsl.ComparisonContext2;
import com.dradador.report.core.dsl.ExprLexer;
import com.dradador.report.core.dsl.ExprParser;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.dsl.GroupedExprContext;
import com.dradador.report.core.dsl.OperandContext;
import com.dradador.report.core.dsl.PrefixedOperandContext;
import com.dradador.report.core.dsl.ProgramContext;
import com.dradador.report.core.dsl.SeparatorContext;
import com.dradador.report.core.dsl.StatementContext;
import com.dradador.report.core.exception.ExpressionException;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.builder.CellCoordinateBuilder;
import com.dradador.report.core.expression.builder.CellExpressionBuilder;
import com.dradador.report.core.expression.builder.CellPositionBuilder;
import com.dradador.report.core.expression.builder.CellValueBuilder;
import com.dradador.report.core.expression.builder.ComputedBuilder;
import com.dradador.report.core.expression.builder.BooleanLiteralBuilder;
import com.dradador.report.core.expression.builder.DatasetBuilder2;
import com.dradador.report.core.expression.builder.ExpressionBuilder;
import com.dradador.report.core.expression.builder.FunctionBuilder2;
import com.dradador.report.core.expression.builder.NullLiteralBuilder;
import com.dradador.report.core.expression.builder.PageCellBuilder;
import com.dradador.report.core.expression.builder.ParameterBuilder;
import com.dradador.report.core.expression.builder.RelativeCellBuilder;
import com.dradador.report.core.expression.builder.StringLiteralBuilder;
import com.dradador.report.core.expression.builder.VariableAssignBuilder;
import com.dradador.report.core.expression.builder.VariableBuilder;
import com.dradador.report.core.expression.builder.NumericLiteralBuilder;
import com.dradador.report.core.expression.model.Arith;
import com.dradador.report.core.expression.model.ArithExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.condition.MultiExprCondition;
import com.dradador.report.core.expression.model.condition.SingleExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.ExpressionLog;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ExpressionUtils {
    /**
     * Filled in the static block with row, col, page and pages, and handed out by lazyFunctions()
     * as the same live set, so a caller that adds or removes a name changes it for every later
     * caller.
     */
    private static Set<String> lazyFunctionNames = new HashSet<>();
    /**
     * Consulted in insertion order by buildExpressionItem, and the first builder whose matches
     * accepts a context builds it, so the order in the static block decides which builder wins
     * when several could match.
     */
    private static List<ExpressionBuilder<?>> expressionBuilders = new ArrayList<>();
    /**
     * Kept in its own field as well as in the registry, so getCellCoordinateBuilder returns the
     * very instance that parsing uses.
     */
    private static CellCoordinateBuilder cellCoordinateBuilder = new CellCoordinateBuilder();

    /**
     * 文本表达式解析语法树
     *
     * @param text 表达式
     * @return 表达式语法树
     */
    public static Expression parseExpr(String text) {
        // Null or empty text yields null instead of an expression; whitespace-only text is not
        // caught here and goes on to the parser.
        if (text == null || text.contentEquals("")) {
            return null;
        }

        ExprLexer lexer = new ExprLexer(CharStreams.fromString(text));
        CommonTokenStream tokenStream = new CommonTokenStream(lexer);
        ExprParser parser = new ExprParser(tokenStream);
        // The default listeners are dropped so syntax errors are only collected by
        // ExprErrorListener and reported once, as a single exception, after building.
        parser.removeErrorListeners();
        ExprErrorListener listener = new ExprErrorListener();
        parser.addErrorListener(listener);

        ScriptExpressionBuilder builder = ScriptExpressionBuilder.INSTANCE;
        Expression expression = null;
        try {
            // Starts collecting the cell names and parameter names that builders record while the
            // tree is built; they are read back just below, before clean() in the finally block
            // discards them.
            ExpressionHolder.set();
            // Syntax errors do not stop the parser: the listener records them and building still
            // runs on the resulting tree, with the recorded error checked only after the finally
            // block.
            ProgramContext ctx = parser.program();
            expression = builder.buildScript(ctx);
            if (expression != null) {
                expression.setRelationCells(ExpressionHolder.getRelationCellNames());
                expression.setRelationParameters(ExpressionHolder.getParameterNameSet());
            }
        } finally {
            // Runs in finally so the holder's relation cell list is read even when building
            // throws, and ExpressionHolder.clean() runs after it so collected names cannot carry
            // over into the next parse.
            List relationCellIds = ReportHolder.getRelationcells(true);
            if (expression != null) {
                expression.setRelationCellList(relationCellIds);
            }
            ExpressionHolder.clean();
        }

        // Only reached when building succeeded; if buildScript threw, that exception propagates
        // instead and any recorded syntax error is not reported.
        String errorMessage = listener.getErrorMessage();
        if (errorMessage != null) {
            throw new FileParseException("Expression parse error:" + errorMessage + ",text:" + text);
        }

        return expression;
    }

    /**
     * 检查表达式语法
     *
     * @param text 表达式文本
     * @return 错误消息
     */
    public static String checkExprSyntax(String text) {
        // Same lexer and parser setup as parseExpr, but nothing is built and no holder state is
        // touched; the caller gets whatever the listener recorded, which parseExpr treats as "no
        // error" when it is null.
        ExprLexer lexer = new ExprLexer(CharStreams.fromString(text));
        CommonTokenStream tokenStream = new CommonTokenStream(lexer);
        ExprParser parser = new ExprParser(tokenStream);
        parser.removeErrorListeners();
        ExprErrorListener listener = new ExprErrorListener();
        parser.addErrorListener(listener);
        parser.program();

        return listener.getErrorMessage();
    }

    /**
     * 解析复合表达式语句
     *
     * @param ctx 语句上下文
     * @return 表达式
     */
    public static Expression parseExprComposite(final StatementContext ctx) {
        return ScriptExpressionBuilder.INSTANCE.buildNode(ctx);
    }

    /**
     * 根据语法上下文构造表达式
     *
     * @param ctx 上下文
     * @return 表达式
     */
    public static Expression parseExpr(final OperandContext ctx) {
        // Each handled subtype adds exactly one child, so the size check below returns that child
        // directly; the wrapper composite is returned only when the context is none of the three
        // subtypes, and then it is empty.
        CompositeExpression omp = new CompositeExpression(ctx.getText());

        if (ctx instanceof ChainContext) {
            ChainContext c = (ChainContext) ctx;
            omp.addExpr(visitOperateJoin(c.operands(), c.operators(), c.getText()));
        } else if (ctx instanceof ChainExpressionContext) {
            ChainExpressionContext c = (ChainExpressionContext) ctx;
            omp.addExpr(visitOperateJoin(c.operands(), c.operators(), c.getText()));
        } else if (ctx instanceof BracketedContext) {
            BracketedContext c = (BracketedContext) ctx;
            // A bracketed operand is unwrapped by recursion, so brackets leave no node of their
            // own in the tree.
            omp.addExpr(parseExpr(c.inner()));
        }

        if (omp.getExprs().size() == 1) {
            return omp.getExprs().get(0);
        }

        return omp;
    }

    /**
     * 构建多个表达式以及操作符组成复合表达式
     *
     * @param exprItems 多个表达式
     * @param ops       操作符
     * @param text      表达式文本
     * @return 表达式
     */
    public static Expression visitOperateJoin(List<ExpressionContext> exprItems, List<TerminalNode> ops,
                                              String text) {
        CompositeExpression omp = new CompositeExpression(text);

        // Operands and operators are interleaved flat in source order, operator i-1 placed before
        // operand i; for a+b*c the composite holds [a, +, b, *, c] with no precedence applied
        // here. ops must have at least one fewer entry than exprItems, or ops.get throws.
        int i = 0;
        while (i < exprItems.size()) {
            if (i > 0) {
                String op = ops.get(i - 1).getText();
                ArithExpression ae = new ArithExpression(Arith.parse(op), op);
                omp.addExpr(ae);
            }

            omp.addExpr(buildExpressionItem(exprItems.get(i)));

            i++;
        }

        // A lone operand is returned unwrapped; an empty operand list gives an empty composite.
        if (omp.getExprs().size() == 1) {
            return omp.getExprs().get(0);
        }

        return omp;
    }

    /**
     * 解析多个条件表达式为语法树
     *
     * @param ctx 上下文
     * @return 表达式语法树
     */
    public static ExprCondition parseCondition(BaseExprContext ctx) {
        // Dispatches on the context subtype; anything not matched by the first three checks is
        // cast to ChoiceContext, so a different subtype fails with a ClassCastException.
        if (ctx instanceof PrefixedOperandContext) {
            return buildSingleCondition((PrefixedOperandContext) ctx);
        }

        if (ctx instanceof ComparisonContext2) {
            return buildComparisonCondition((ComparisonContext2) ctx);
        }

        if (ctx instanceof GroupedExprContext) {
            // Grouping parentheses are unwrapped by recursion and add no node to the condition
            // tree.
            return parseCondition(((GroupedExprContext) ctx).inner());
        }

        ChoiceContext ec = (ChoiceContext) ctx;

        return buildMultiCondition(ec);
    }

    /**
     * 构造一个条件表达式集合
     *
     * @param ctx 多个表达式上下文
     * @return 表达式集合
     */
    private static MultiExprCondition buildMultiCondition(ChoiceContext ctx) {
        MultiExprCondition condition = new MultiExprCondition(ctx.getText());

        List<SeparatorContext> ops = ctx.keywords();
        List<BaseExprContext> exprItems = ctx.alternatives();

        int i = 0;
        ExprCondition previous = null;
        // Each join is stored on the condition to its left: for "a and b or c", a gets and, b gets
        // or, and c keeps its default. Conditions are added flat, with no precedence between
        // and/or at this point.
        while (i < exprItems.size()) {
            ExprCondition expr = parseCondition(exprItems.get(i));

            if (i > 0) {
                String op = ops.get(i - 1).getText();
                Join join = Join.and;
                // Any separator text other than "or" or "||" becomes and.
                if (op.equals("or") || op.equals("||")) {
                    join = Join.or;
                }
                // previous is non-null here because i > 0 means an earlier pass of the loop
                // assigned it.
                previous.setJoin(join);
            }

            previous = expr;
            condition.addCondition(expr);

            i++;
        }

        return condition;
    }

    /**
     * 构造一个简单条件表达式
     *
     * @param ctx 上下文
     * @return 条件表达式
     */
    private static SingleExprCondition buildSingleCondition(PrefixedOperandContext ctx) {
        Expression ve = parseExpr(ctx.getOperand());
        // Operator and right side are left null, so how a bare operand is judged is decided by
        // SingleExprCondition.
        return new SingleExprCondition(ve, null, null, ctx.getText());
    }

    /**
     * 构造一个比较表达式
     *
     * @param ctx 上下文
     * @return 条件表达式
     */
    private static SingleExprCondition buildComparisonCondition(ComparisonContext2 ctx) {
        // A comparison has exactly two operands, operand(0) on the left and operand(1) on the
        // right, and the comparator text is mapped by Op.parse.
        Expression left = parseExpr(ctx.operand(0));
        Expression right = parseExpr(ctx.operand(1));
        Op op = Op.parse(ctx.comparator().getText());

        return new SingleExprCondition(left, op, right, ctx.getText());
    }

    /**
     * 构造一个表达式项
     *
     * @param ctx 上下文
     * @return 表达式
     */
    private static Expression buildExpressionItem(ExpressionContext ctx) {
        // Linear scan of the registry; if no builder matches, the FileParseException message
        // carries the context's toString.
        for (ExpressionBuilder<?> builder : expressionBuilders) {
            if (builder.matches(ctx)) {
                return builder.build(ctx);
            }
        }

        throw new FileParseException("Unknow context :" + ctx);
    }

    /**
     * 执行表达式
     *
     * @param expr 表达式
     * @param ec   执行上下文
     * @return 表达式值
     */
    public static ExpressionData<?> runExpressionForExpr(Expression expr, ExecutionContext ec) {
        // Unlike runExpression, this neither clears the variable map nor resets the expression
        // log, and lets exceptions pass unwrapped, so variables set earlier in the same context
        // stay visible.
        return executeExpression(expr, ec);
    }

    /**
     * 执行表达式
     *
     * @param expr 表达式
     * @param ec   执行上下文
     * @return 表达式值
     */
    public static ExpressionData<?> runExpression(Expression expr, ExecutionContext ec) {
        // Cleared first so variables assigned during a previous run on this context cannot be read
        // by this one.
        ec.getExpressionVariableMap().clear();
        try {
            ExpressionData<?> data = executeExpression(expr, ec);
            ec.resetExpressionLog(null);

            return data;
        } catch (Exception ex) {
            // The log is captured before the reset so the thrown ExpressionException still carries
            // it along with the original cause.
            ExpressionLog ep = ec.getExpressionLog();
            ec.resetExpressionLog(null);

            throw new ExpressionException(ep, ex);
        }
    }

    /**
     * 执行表达式
     *
     * @param expr 表达式
     * @param ec   执行上下文
     * @return 表达式值
     */
    private static ExpressionData<?> executeExpression(Expression expr, ExecutionContext ec) {
        if (expr instanceof SimpleExpression) {
            SimpleExpression sp = (SimpleExpression) expr;
            // A simple expression is not executed; its stored data is wrapped as ObjectData.
            return new ObjectData<>(sp.getData());
        }

        if (expr instanceof ComplexExpression) {
            ComplexExpression cpe = (ComplexExpression) expr;
            return cpe.doExecute(ec);
        }

        throw new InfoException("不支持的表达式：" + expr.getText());
    }

    /**
     * 构造表达式执行数据
     *
     * @param obj 表达式执行数据
     * @return 表达式执行结果数据
     */
    public static Object buildExpressionData(ExpressionData<?> obj) {
        if (obj == null) {
            return null;
        }

        if (obj instanceof ListCellData) {
            // Cell results are unwrapped to their values, and a single cell collapses to its bare
            // value: one cell holding 5 gives 5, cells holding 5 and 7 give the list [5, 7], and
            // no cells give an empty list.
            Collection<RealCell> caches = ((ListCellData) obj).getData();

            List<Object> objects = new ArrayList<>();
            for (RealCell cell : caches) {
                objects.add(cell.getValue());
            }

            if (objects.size() == 1) {
                return objects.get(0);
            }

            return objects;
        }

        if (obj instanceof NullCellData) {
            return null;
        }

        if (obj instanceof SingleCellData) {
            return ((SingleCellData) obj).getData().getValue();
        }

        // Any other data type is returned as its raw payload.
        return obj.getData();
    }

    /**
     * 返回默认延迟计算函数
     *
     * @return 延迟计算函数集合
     */
    public static Set<String> lazyFunctions() {
        return lazyFunctionNames;
    }

    public static CellCoordinateBuilder getCellCoordinateBuilder() {
        return cellCoordinateBuilder;
    }

    static {
        // Runs once when the class is loaded, so both the lazy names and the builder registry are
        // filled before any parse method can use them.
        lazyFunctionNames.add("row");
        lazyFunctionNames.add("col");
        lazyFunctionNames.add("page");
        lazyFunctionNames.add("pages");

        expressionBuilders.add(new StringLiteralBuilder());
        expressionBuilders.add(new NumericLiteralBuilder());
        expressionBuilders.add(new BooleanLiteralBuilder());
        expressionBuilders.add(new NullLiteralBuilder());
        expressionBuilders.add(new CellExpressionBuilder());
        expressionBuilders.add(new PageCellBuilder());
        expressionBuilders.add(new CellPositionBuilder());
        expressionBuilders.add(new FunctionBuilder2());
        expressionBuilders.add(new DatasetBuilder2());
        expressionBuilders.add(new RelativeCellBuilder());
        // The shared coordinate builder takes its place in the match order here, after the
        // relative-cell builder and before the cell-value builder.
        expressionBuilders.add(cellCoordinateBuilder);
        expressionBuilders.add(new CellValueBuilder());
        expressionBuilders.add(new ParameterBuilder());
        expressionBuilders.add(new VariableBuilder());
        expressionBuilders.add(new VariableAssignBuilder());
        expressionBuilders.add(new ComputedBuilder());
    }
}
