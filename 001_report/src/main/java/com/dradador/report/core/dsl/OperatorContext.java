/*
 * Parse-tree node for rule 23 exposing four token getters for types 17 to 20, with accept sending
 * it to visit(OperatorContext).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OperatorContext extends ParserRuleContext {
    /**
     * Each getter returns null unless that token type is a child, so for a type-19 child only
     * getEquals is non-null.
     */
    public TerminalNode getLessThan(){
        return getToken(17, 0);
    }
    public TerminalNode getGreaterThan(){
        return getToken(18, 0);
    }
    public TerminalNode getEquals(){
        return getToken(19, 0);
    }
    public TerminalNode getNotEquals(){
        return getToken(20, 0);
    }
    public OperatorContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 23;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
