/*
 * Parse-tree node that reports rule index 7 and holds any number of ExpressionContext2 entries.
 * DslVisitor visitors are sent to visitArguments, and any other visitor walks its children.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentsContext extends ParserRuleContext {
    /**
     * Returns every ExpressionContext2 child in parse order, or an empty list when there are none.
     */
    public List<ExpressionContext2> getEntries() {
        return getRuleContexts(ExpressionContext2.class);
    }

    public ExpressionContext2 getEntry(int index) {
        return getRuleContext(ExpressionContext2.class, index);
    }

    public ArgumentsContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 7;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitArguments(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
