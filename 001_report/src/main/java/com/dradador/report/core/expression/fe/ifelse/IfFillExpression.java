/*
 * Root of an if chain, built piece by piece: the constructor takes only the text, and
 * setCondition, setBlock, setElseIfs and setElseExpr then supply the main condition, its block,
 * the else-if branches and the else branch.
 */
package com.dradador.report.core.expression.fe.ifelse;

import com.dradador.report.core.expression.fe.ExpressionType;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;

import java.util.List;

public class IfFillExpression extends FillExpression {

    private ConditionFillExpression condition;

    private FillExpression block;

    /**
     * Stays null, not empty, when setElseIfs is never called.
     */
    private List<ElseIfFillExpression> elseIfs;

    private ElseFillExpression elseExpr;

    /**
     * Every part starts out null, so code that reads this node has to allow for a missing
     * condition, block, else-if list or else branch.
     */
    public IfFillExpression(String text) {
        super(text);
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.ifexpr;
    }

    public ConditionFillExpression getCondition() {
        return condition;
    }

    public void setCondition(ConditionFillExpression condition) {
        this.condition = condition;
    }

    public FillExpression getBlock() {
        return block;
    }

    public void setBlock(FillExpression block) {
        this.block = block;
    }

    public List<ElseIfFillExpression> getElseIfs() {
        return elseIfs;
    }

    public void setElseIfs(List<ElseIfFillExpression> elseIfs) {
        this.elseIfs = elseIfs;
    }

    public ElseFillExpression getElseExpr() {
        return elseExpr;
    }

    public void setElseExpr(ElseFillExpression elseExpr) {
        this.elseExpr = elseExpr;
    }
}
