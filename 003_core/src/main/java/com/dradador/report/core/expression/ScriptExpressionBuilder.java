/*
 * Walks the parsed program tree of a script and builds the expression model from it. buildScript
 * turns each top-level statement into a node through buildNode, which dispatches on the
 * statement's context subtype. Plain operands go to ExpressionUtils.parseExpr, both if forms
 * become IfExpression with conditions from ExpressionUtils.parseCondition, additive and
 * multiplicative nodes become three-part composites, and return statements wrap their body.
 * ExpressionUtils calls back into buildNode, so the two classes recurse through each other, and
 * single-child composites are unwrapped at every level.
 */
package com.dradador.report.core.expression;

import com.dradador.report.core.dsl.ArgumentsContext;
import com.dradador.report.core.dsl.CallContext;
import com.dradador.report.core.dsl.DslBaseVisitor;
import com.dradador.report.core.dsl.AdditiveExpressionContext;
import com.dradador.report.core.dsl.IfClauseContext;
import com.dradador.report.core.dsl.IfStatementContext;
import com.dradador.report.core.dsl.MemberContext;
import com.dradador.report.core.dsl.MultiplicativeExpressionContext;
import com.dradador.report.core.dsl.ParenthesizedContext;
import com.dradador.report.core.dsl.ProgramContext;
import com.dradador.report.core.dsl.ReturnBodyContext;
import com.dradador.report.core.dsl.ReturnStatementContext;
import com.dradador.report.core.dsl.SimpleStatementContext;
import com.dradador.report.core.dsl.StatementContext;
import com.dradador.report.core.dsl.StatementListContext2;
import com.dradador.report.core.dsl.ValueContext;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.expression.model.Arith;
import com.dradador.report.core.expression.model.ArithExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.ReturnExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.ifelse.ElseExpression;
import com.dradador.report.core.expression.model.ifelse.ElseIfExpression;
import com.dradador.report.core.expression.model.ifelse.IfExpression;

import java.util.ArrayList;
import java.util.List;

public class ScriptExpressionBuilder extends DslBaseVisitor {
    /**
     * The class has no other fields, so the single shared instance carries no state from one parse
     * to the next; the private constructor keeps it the only instance.
     */
    protected static final ScriptExpressionBuilder INSTANCE = new ScriptExpressionBuilder();

    private ScriptExpressionBuilder() {

    }

    public Expression buildScript(ProgramContext ctx) {
        CompositeExpression omp = new CompositeExpression(ctx.getText());
        for (StatementContext sc : ctx.getStatements()) {
            omp.addExpr(buildNode(sc));
        }

        // One statement is returned as its own node; two or more yield a composite holding them in
        // order.
        if (omp.getExprs().size() == 1) {
            return omp.getExprs().get(0);
        }

        return omp;
    }

    protected Expression buildNode(StatementContext ctx) {
        if (ctx instanceof SimpleStatementContext) {
            SimpleStatementContext sc = (SimpleStatementContext) ctx;
            return ExpressionUtils.parseExpr(sc.operand());
        }

        if (ctx instanceof ParenthesizedContext) {
            ParenthesizedContext nc = (ParenthesizedContext) ctx;
            // Parentheses around a statement produce no node of their own.
            return buildNode(nc.statement());
        }

        if (ctx instanceof IfStatementContext) {
            IfStatementContext cc = (IfStatementContext) ctx;

            IfClauseContext ifClause = cc.ifClause();
            IfExpression expr = new IfExpression(cc.getText());

            // block(0) is the then-branch and block(1) the optional else-branch; this form has no
            // else-if part.
            StatementListContext2 bc = ifClause.block(0);
            expr.setBlock(buildBlock(bc));

            // 是否有 else 块
            StatementListContext2 Bc2 = ifClause.block(1);
            if (Bc2 != null) {
                expr.setElseExpr(new ElseExpression(buildBlock(Bc2), Bc2.getText()));
            }

            expr.setCondition(ExpressionUtils.parseCondition(ifClause.condition()));

            return expr;
        }

        if (ctx instanceof AdditiveExpressionContext) {
            AdditiveExpressionContext oc = (AdditiveExpressionContext) ctx;
            // Each side is built recursively as its own node, so nesting follows the parse tree
            // rather than the flat operand list used by visitOperateJoin.
            Expression left = buildNode(oc.statement(0));
            Expression right = buildNode(oc.statement(1));

            String op = oc.operator().getText();
            CompositeExpression omp = new CompositeExpression(oc.getText());
            omp.addExpr(left);
            ArithExpression ae = new ArithExpression(Arith.parse(op), op);
            omp.addExpr(ae);
            omp.addExpr(right);

            return omp;
        }

        if (ctx instanceof MultiplicativeExpressionContext) {
            MultiplicativeExpressionContext oc = (MultiplicativeExpressionContext) ctx;
            // Same three-part shape as the additive case; only the context type differs.
            Expression left = buildNode(oc.statement(0));
            Expression right = buildNode(oc.statement(1));

            String op = oc.operator().getText();
            CompositeExpression omp = new CompositeExpression(oc.getText());
            omp.addExpr(left);
            ArithExpression ae = new ArithExpression(Arith.parse(op), op);
            omp.addExpr(ae);
            omp.addExpr(right);

            return omp;
        }

        if (ctx instanceof CallContext) {
            // This context form is built as an if chain with optional else-if branches and an
            // else.
            return buildIfBlock((CallContext) ctx);
        }

        if (ctx instanceof ReturnStatementContext) {
            ReturnStatementContext c = (ReturnStatementContext) ctx;
            ReturnBodyContext rc = c.body();
            // The return body goes through parseExprComposite, which calls back into buildNode.
            Expression expr = ExpressionUtils.parseExprComposite(rc.statement());
            return new ReturnExpression(expr, rc.getText());
        }

        // A statement subtype not handled above is rejected here, with the message carrying the
        // context's toString.
        throw new FileParseException("Unknow context :" + ctx);
    }

    private Expression buildBlock(StatementListContext2 ctx) {
        // Same collapse rule as buildScript: a one-statement block is returned as that statement's
        // node.
        CompositeExpression omp = new CompositeExpression(ctx.getText());
        for (StatementContext sc : ctx.getStatements()) {
            omp.addExpr(buildNode(sc));
        }

        if (omp.getExprs().size() == 1) {
            return omp.getExprs().get(0);
        }

        return omp;
    }

    private IfExpression buildIfBlock(CallContext ctx) {
        IfExpression expr = new IfExpression(ctx.getText());
        expr.setText(ctx.getText());

        MemberContext ifMc = ctx.target();
        ExprCondition condition = ExpressionUtils.parseCondition(ifMc.name());
        // The condition is negated exactly when the colon token is present; each else-if below
        // applies the same rule with its own delimiter token.
        condition.setNegation(ifMc.colonToken() != null);

        expr.setCondition(condition);

        Expression block = buildBlock(ifMc.arguments());
        expr.setBlock(block);

        List<ArgumentsContext> elseifs = ctx.items();
        // With a null or empty item list, no else-if list is set on the expression.
        if (elseifs != null && elseifs.size() > 0) {
            List<ElseIfExpression> elseifConditions = new ArrayList<>();

            // Else-if branches keep their source order.
            for (ArgumentsContext elseif : elseifs) {
                ExprCondition ec = ExpressionUtils.parseCondition(elseif.getTarget());
                ec.setNegation(elseif.getDelimiterToken() != null);

                Expression body = buildBlock(elseif.getBody());
                elseifConditions.add(new ElseIfExpression(ec, body, elseif.getText()));
            }

            expr.setElseIfs(elseifConditions);
        }

        ValueContext elseCtx = ctx.tail();
        // The else part is optional, and when it is absent no else expression is set.
        if (elseCtx != null) {
            Expression body = buildBlock(elseCtx.getBody());
            ElseExpression elseExpression = new ElseExpression(body, elseCtx.getText());
            expr.setElseExpr(elseExpression);
        }

        return expr;
    }

    @Override
    public Object visitProgram(ProgramContext ctx) {
        // The visitor entry point routes straight to buildScript, giving the same result as a
        // direct call.
        return buildScript(ctx);
    }
}
