/*
 * Parse-tree node that reports rule index 17. Its accessors return the first terminals of token
 * types 42, 32, 33 and 28 and the first IdentifierContext, TermContext and StatementContext
 * children. DslVisitor visitors go to visitProperty, and any other visitor walks its children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PropertyContext extends ParserRuleContext {
    public TerminalNode getNameToken() {
        return getToken(42, 0);
    }

    /**
     * Child getters return null when the node has no child of that type, so callers must check the
     * results of getValue, getType and getOptions before using them.
     */
    public IdentifierContext getValue() {
        return getRuleContext(IdentifierContext.class, 0);
    }

    public TerminalNode getOpenToken() {
        return getToken(32, 0);
    }

    public TermContext getType() {
        return getRuleContext(TermContext.class, 0);
    }

    public TerminalNode getCloseToken() {
        return getToken(33, 0);
    }

    public StatementContext getOptions() {
        return getRuleContext(StatementContext.class, 0);
    }

    public TerminalNode getSemicolon() {
        return getToken(28, 0);
    }

    public PropertyContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 17;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitProperty(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
