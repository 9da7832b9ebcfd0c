/*
 * Parse-tree node that reports rule index 5. Its accessors pick out the first terminal of token
 * types 32, 33 and 39, a RuleContextBase target and an ArgumentsContext child. DslVisitor visitors
 * go to visitAssignment, and any other visitor walks its children.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext extends ParserRuleContext {
    /**
     * Each token getter returns the first child terminal of that type, or null when the parse
     * produced none.
     */
    public TerminalNode getLeftToken() {
        return getToken(32, 0);
    }

    public RuleContextBase getTarget() {
        return getRuleContext(RuleContextBase.class, 0);
    }

    public TerminalNode getRightToken() {
        return getToken(33, 0);
    }

    public ArgumentsContext getArguments() {
        return getRuleContext(ArgumentsContext.class, 0);
    }

    public TerminalNode getEndToken() {
        return getToken(39, 0);
    }

    public AssignmentContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 5;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitAssignment(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
