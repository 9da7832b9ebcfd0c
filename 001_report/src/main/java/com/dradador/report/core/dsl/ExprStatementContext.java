/*
 * Parse-tree node that reports rule index 6; its body is its first ArgumentsContext child, or null
 * when it has none. DslVisitor visitors go to visitExprStatement, and any other visitor walks its
 * children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprStatementContext extends ParserRuleContext {
    public ArgumentsContext getBody() {
        return getRuleContext(ArgumentsContext.class, 0);
    }

    public ExprStatementContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 6;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitExprStatement(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
