/*
 * Parse-tree node for rule 14 whose only accessor returns its first TermContext child; accept
 * dispatches to visit(ParenContext).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParenContext extends ParserRuleContext {
    /**
     * Only the first TermContext is reachable here; further ones need
     * getRuleContexts(TermContext.class).
     */
    public TermContext getType(){
        return getRuleContext(TermContext.class,0);
    }
    public ParenContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 14;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
