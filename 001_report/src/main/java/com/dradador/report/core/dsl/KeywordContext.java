/*
 * Parse-tree node for rule 15 holding a type-16 token, sent by accept to visit(KeywordContext) on
 * a DslVisitor.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class KeywordContext extends ParserRuleContext {
    public TerminalNode getString(){
        return getToken(16, 0);
    }
    /**
     * Returns the same node as getString, since both read the first type-16 token; either is null
     * when the node has none.
     */
    public TerminalNode getToken(){
        return getToken(16, 0);
    }
    public KeywordContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 15;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
