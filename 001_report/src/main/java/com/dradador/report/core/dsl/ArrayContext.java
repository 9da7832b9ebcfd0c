/*
 * Alternative node of TermContext2 that gives access to its PrimaryContext elements and its
 * type-38 tokens, each as a list or by position, and dispatches to visit(ArrayContext).
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArrayContext extends TermContext2 {
    public List<PrimaryContext> getElements(){
        return getRuleContexts(PrimaryContext.class);
    }
    public PrimaryContext getElement ( int i ) {
        return getRuleContext(PrimaryContext.class, i);
    }
    public List<TerminalNode> getCommas(){
        return getTokens(38);
    }
    public TerminalNode getComma ( int i ) {
        return getToken(38, i);
    }
    /**
     * There is no parent-and-state constructor: the node starts empty and takes its contents from
     * ctx through copyFrom, so it exists only as a relabelling of a TermContext2.
     */
    public ArrayContext ( TermContext2 ctx ) { copyFrom(ctx); }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
