/*
 * Parse-tree node that reports rule index 27 and holds TermContext2 items plus a separator
 * terminal of token type 21. DslVisitor visitors go to visitItemList, and any other visitor walks
 * its children.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ItemListContext extends ParserRuleContext {
    public List<TermContext2> getItems() {
        return getRuleContexts(TermContext2.class);
    }

    public TermContext2 getItem(int index) {
        return getRuleContext(TermContext2.class, index);
    }

    /**
     * Returns only the first separator, or null when the list has none.
     */
    public TerminalNode getSeparator() {
        return getToken(21, 0);
    }

    public ItemListContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 27;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitItemList(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
