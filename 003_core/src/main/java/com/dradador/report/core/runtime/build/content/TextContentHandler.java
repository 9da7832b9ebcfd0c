/*
 * Returns a text cell's static text unchanged, or the independent-create marker for cells of that
 * kind, without evaluating anything.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.TextContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;

public class TextContentHandler implements ContentBuilder<Object> {

    /**
     * The handler has no fields, so one shared instance serves every text cell.
     */
    public static TextContentHandler INSTANCE = new TextContentHandler();

    private TextContentHandler() {
    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        TextContent content = (TextContent) cell.getContent();
        // The text is returned as stored, so text that looks like an expression stays literal.
        return content.getText();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.text;
    }
}
