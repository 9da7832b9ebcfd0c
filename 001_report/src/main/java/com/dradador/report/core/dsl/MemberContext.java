/*
 * Parse-tree node for rule 29 with a type-42 token, a type-39 token, a BaseExprContext and a
 * StatementListContext2 child, each fetched as the first of its kind and dispatched to
 * visit(MemberContext).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MemberContext extends ParserRuleContext {
    public TerminalNode getField(){
        return getToken(42, 0);
    }
    /**
     * name() returns a BaseExprContext and arguments() a StatementListContext2; either is null
     * when that child is absent, so check before descending.
     */
    public BaseExprContext name(){
        return getRuleContext(BaseExprContext.class,0);
    }
    public TerminalNode colonToken(){
        return getToken(39, 0);
    }
    public StatementListContext2 arguments(){
        return getRuleContext(StatementListContext2.class,0);
    }
    public MemberContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 29;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
