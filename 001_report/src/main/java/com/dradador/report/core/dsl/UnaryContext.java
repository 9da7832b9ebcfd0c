/*
 * Parse-tree node for rule 16 with a NameContext, an ExpressionContext2 and six token getters for
 * types 22 to 27; accept sends it to visit(UnaryContext).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryContext extends ParserRuleContext {
    public NameContext getName(){
        return getRuleContext(NameContext.class,0);
    }
    public ExpressionContext2 getExpression(){
        return getRuleContext(ExpressionContext2.class,0);
    }
    /**
     * Each token getter is null unless that type is a child, so which one applies is found by
     * testing them; for a type-23 child only getMinus is non-null.
     */
    public TerminalNode getPlus(){
        return getToken(22, 0);
    }
    public TerminalNode getMinus(){
        return getToken(23, 0);
    }
    public TerminalNode getNot(){
        return getToken(24, 0);
    }
    public TerminalNode getBitNot(){
        return getToken(25, 0);
    }
    /**
     * getMultiply reads type 27 and getDivide type 26, the reverse of their order in the file.
     */
    public TerminalNode getMultiply(){
        return getToken(27, 0);
    }
    public TerminalNode getDivide(){
        return getToken(26, 0);
    }
    public UnaryContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 16;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
