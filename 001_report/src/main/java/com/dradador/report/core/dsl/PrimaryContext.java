/*
 * Parse-tree node for rule 10 that can hold any of many child rules and three token types. Each
 * getter returns the first child of its class or token type and null when it is absent, so a
 * caller finds what was parsed by testing the getters for null. accept routes the node to
 * visit(PrimaryContext).
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PrimaryContext extends ParserRuleContext {
    /**
     * Getter names differ from the classes they return, for example getBody returns a
     * PropertyContext and getCondition a FunctionCallContext2; go by the return type when adding
     * cases.
     */
    public PropertyContext getBody(){
        return getRuleContext(PropertyContext.class,0);
    }
    public CallSuffixContext getFactor(){
        return getRuleContext(CallSuffixContext.class,0);
    }
    public KeywordContext getOperand(){
        return getRuleContext(KeywordContext.class,0);
    }
    public FunctionCallContext2 getCondition(){
        return getRuleContext(FunctionCallContext2.class,0);
    }
    public ParenContext getTail(){
        return getRuleContext(ParenContext.class,0);
    }
    public ReservedWordContext getValue(){
        return getRuleContext(ReservedWordContext.class,0);
    }
    public LiteralContext getSubscript(){
        return getRuleContext(LiteralContext.class,0);
    }
    public NameTokenContext getRange(){
        return getRuleContext(NameTokenContext.class,0);
    }
    public UnaryContext getArgument(){
        return getRuleContext(UnaryContext.class,0);
    }
    public NameContext getName(){
        return getRuleContext(NameContext.class,0);
    }
    public WildcardContext getIndex(){
        return getRuleContext(WildcardContext.class,0);
    }
    public MemberContext getGroup(){
        return getRuleContext(MemberContext.class,0);
    }
    public UnaryOperatorContext getPrefix(){
        return getRuleContext(UnaryOperatorContext.class,0);
    }
    /**
     * Tokens are looked up by type, 29, 34 and 31 here, each at index 0, so a second token of the
     * same type is reachable only through getTokens.
     */
    public TerminalNode getComma(){
        return getToken(29, 0);
    }
    public TerminalNode getSemicolon(){
        return getToken(34, 0);
    }
    public TerminalNode getCloseParen(){
        return getToken(31, 0);
    }
    public PrimaryContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 10;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
