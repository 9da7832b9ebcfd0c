/*
 * Parse-tree node that reports rule index 26. It holds ItemListContext children, exposed as rules,
 * and IndexBracketContext children, exposed as sections. DslVisitor visitors go to visitBlock, and
 * any other visitor walks its children.
 */
package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockContext extends ParserRuleContext {
    public List<ItemListContext> getRules() {
        return getRuleContexts(ItemListContext.class);
    }

    /**
     * Indexed getters count only children of the requested type, so getRule(1) is the second
     * ItemListContext even when sections sit between them. An index past the last match gives
     * null.
     */
    public ItemListContext getRule(int index) {
        return getRuleContext(ItemListContext.class, index);
    }

    public List<IndexBracketContext> getSections() {
        return getRuleContexts(IndexBracketContext.class);
    }

    public IndexBracketContext getSection(int index) {
        return getRuleContext(IndexBracketContext.class, index);
    }

    public BlockContext(ParserRuleContext parent, int index) {
        super(parent, index);
    }

    @Override
    public int getRuleIndex() {
        return 26;
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof DslVisitor) {
            return (T) ((DslVisitor) visitor).visitBlock(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
