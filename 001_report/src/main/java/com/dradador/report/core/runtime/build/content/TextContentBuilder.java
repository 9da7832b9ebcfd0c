/*
 * Returns a text cell's literal text as its value, with no evaluation or formatting.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.TextContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class TextContentBuilder implements ContentHandler<Object> {
    public static TextContentBuilder INSTANCE = new TextContentBuilder();

    private TextContentBuilder() {
    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        // As in the other content builders, independently created cells yield a new BuildHelper
        // rather than their text.
        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        TextContent content = (TextContent) cell.getContent();
        return content.getText();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.text;
    }
}
