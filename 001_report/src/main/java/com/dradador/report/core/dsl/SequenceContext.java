/*
 * Labelled ExpressionContext2 alternative whose children include further ExpressionContext2 nodes
 * and a type-38 token, filled by copyFrom and dispatched to visit(SequenceContext).
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SequenceContext extends ExpressionContext2 {
    public List<ExpressionContext2> getOperands(){
        return getRuleContexts(ExpressionContext2.class);
    }
    public ExpressionContext2 getOperand ( int i ) {
        return getRuleContext(ExpressionContext2.class, i);
    }
    /**
     * Only the first type-38 token is returned; any further ones need getTokens(38).
     */
    public TerminalNode getOperator(){
        return getToken(38, 0);
    }
    public SequenceContext ( ExpressionContext2 ctx ) { copyFrom(ctx); }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
