/*
 * Parse-tree node for rule 20 that exposes its first type-16 token and its first
 * ArrayLiteralContext, ArgListContext and BlockContext children, and dispatches itself to
 * visit(FunctionCallContext2).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionCallContext2 extends ParserRuleContext {
    public TerminalNode getFunctionName(){
        return getToken(16, 0);
    }
    /**
     * Each getter returns only the first child of its class, or null when that child is absent, so
     * callers test for null to tell which parts were parsed.
     */
    public ArrayLiteralContext getArgs(){
        return getRuleContext(ArrayLiteralContext.class,0);
    }
    public ArgListContext getArgList(){
        return getRuleContext(ArgListContext.class,0);
    }
    public BlockContext getCall(){
        return getRuleContext(BlockContext.class,0);
    }
    public FunctionCallContext2 ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 20;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
