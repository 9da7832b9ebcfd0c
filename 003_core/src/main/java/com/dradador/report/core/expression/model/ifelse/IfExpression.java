/*
 * Evaluates an if, else-if, else chain and builds the matching fill expression tree. The
 * condition, block, else-ifs and else are supplied through setters after construction. evaluate
 * tries the if condition, then each else-if in list order, then the else. It returns the first
 * branch result, or null when nothing matches.
 */
package com.dradador.report.core.expression.model.ifelse;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseFillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseIfFillExpression;
import com.dradador.report.core.expression.fe.ifelse.IfFillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

public class IfExpression extends ComplexExpression {
    private ExprCondition condition; //条件表达式
    private Expression block;

    /**
     * Kept in list order, and evaluation tries them in that order.
     */
    private List<ElseIfExpression> elseIfs;
    private ElseExpression elseExpr;

    public IfExpression(String text) {
        super(text);
    }

    @Override
    public FillExpression newFillExpression() {
        // Only the parts that are set are carried over. The casts hold because ElseExpression and
        // ElseIfExpression build ElseFillExpression and ElseIfFillExpression respectively.
        IfFillExpression fillExpr = new IfFillExpression(getText());

        if (this.condition != null) {
            fillExpr.setCondition(condition.newConditionFillExpression());
        }

        if (this.block != null) {
            fillExpr.setBlock(block.newFillExpression());
        }

        if (this.elseExpr != null) {
            fillExpr.setElseExpr((ElseFillExpression) elseExpr.newFillExpression());
        }

        if (this.elseIfs != null) {
            List<ElseIfFillExpression> elseIfFillExprs = new ArrayList<ElseIfFillExpression>();
            for (ElseIfExpression elseIf : elseIfs) {
                elseIfFillExprs.add((ElseIfFillExpression) elseIf.newFillExpression());
            }

            fillExpr.setElseIfs(elseIfFillExprs);
        }

        return fillExpr;
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        // The condition must be set before evaluation, because it is used here without a null
        // check.
        if (condition.match(context) == true) {
            ExpressionData<?> data = evaluateOperand(block, context);
            return toData(data);
        } else if (this.elseIfs != null) {
            for (ElseIfExpression elseif : elseIfs) {
                ExpressionData<?> data = elseif.evaluate(context);
                if (data != null) {
                    return toData(data);

                }
            }
        }

        if (elseExpr != null) {
            // The else result is already wrapped by ElseExpression, so it is returned as is. With
            // no else and no matching branch, the whole expression yields null.
            return elseExpr.evaluate(context);
        }

        return null;
    }

    public Expression getBlock() {
        return block;
    }

    public ExprCondition getCondition() {
        return condition;
    }

    public ElseExpression getElseExpr() {
        return elseExpr;
    }

    public List<ElseIfExpression> getElseIfs() {
        return elseIfs;
    }

    public void setCondition(ExprCondition condition) {
        this.condition = condition;
    }

    public void setBlock(Expression block) {
        this.block = block;
    }

    public void setElseIfs(List<ElseIfExpression> elseIfs) {
        this.elseIfs = elseIfs;
    }

    public void setElseExpr(ElseExpression elseExpr) {
        this.elseExpr = elseExpr;
    }
}
