/*
 * Parse-tree node for rule 22 that looks up its operator and operand children by class and sends
 * itself to the matching visit overload of a DslVisitor.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgListContext extends ParserRuleContext {
    public List<OperatorContext> getItems(){
        return getRuleContexts(OperatorContext.class);
    }
    /**
     * Index i counts only OperatorContext children and skips every other kind; getRuleContext
     * returns null when fewer than i+1 of them exist.
     */
    public OperatorContext getItem ( int i ) {
        return getRuleContext(OperatorContext.class, i);
    }
    public List<OperandContext> args(){
        return getRuleContexts(OperandContext.class);
    }
    public ArgListContext ( ParserRuleContext parent , int invokingState) {
 super(parent, invokingState);
}
    @Override public int getRuleIndex(){
        return 22;
    }
    @Override public <T> T accept ( ParseTreeVisitor <? extends T > visitor ) {
        if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visit(this);
        else return visitor.visitChildren(this);
    }
}
