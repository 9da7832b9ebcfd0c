/*
 * Turns a barcode cell's content definition into the runtime BarcodeContent model. It copies each
 * display setting across, and when the value type is expression and the content text is non-empty,
 * it also parses that text once into an Expression stored on the model. The one shared instance
 * serves both the static create shortcut and the ContentBuilder methods, so both paths give the
 * same result.
 */
package com.dradador.report.core.runtime.preprocess.cell.content;

import com.dradador.report.core.definition.cell.content.BarcodeContentDefinition;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.content.BarcodeContent;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.util.StringUtils;

public class BarcodeContentBuilder implements ContentBuilder {
    /**
     * The private constructor below keeps this the only instance; it holds no state, so reusing it
     * across calls is harmless.
     */
    protected static final BarcodeContentBuilder INSTANCE = new BarcodeContentBuilder();

    private BarcodeContentBuilder() {

    }

    /**
     * The argument must really be a BarcodeContentDefinition, or the cast throws
     * ClassCastException. The raw content string is copied even in expression mode, so the model
     * carries both the source text and, below, its parsed form.
     */
    public BarcodeContent toBarcodeContent(ContentDefinition definition) {
        BarcodeContentDefinition barcodeContentDefinition = (BarcodeContentDefinition) definition;
        BarcodeContent barcodeContent = new BarcodeContent();
        barcodeContent.setBarType(barcodeContentDefinition.getBarType());
        barcodeContent.setContent(barcodeContentDefinition.getContent());
        barcodeContent.setContentPosition(barcodeContentDefinition.getContentPosition());
        barcodeContent.setFormat(barcodeContentDefinition.getFormat());
        barcodeContent.setDatasetName(barcodeContentDefinition.getDatasetName());
        barcodeContent.setFieldName(barcodeContentDefinition.getFieldName());
        barcodeContent.setValueType(barcodeContentDefinition.getValueType());
        barcodeContent.setWidth(barcodeContentDefinition.getWidth());
        barcodeContent.setHeight(barcodeContentDefinition.getHeight());
        barcodeContent.setImageType(barcodeContentDefinition.getImageType());

        BarcodeValueType valueType = barcodeContentDefinition.getValueType();
        String content = barcodeContentDefinition.getContent();

        // Calling equals on the enum constant means a null value type just skips parsing instead
        // of throwing. Any other value type, or empty content, leaves contentExpr unset.
        if (BarcodeValueType.expression.equals(valueType)) {
            if (StringUtils.isNotEmpty(content)) {
                Expression contentExpr = ExpressionUtils.parseExpr(content);
                barcodeContent.setContentExpr(contentExpr);
            }

        }
        return barcodeContent;
    }

    /**
     * Static entry point that delegates to the shared instance, for callers that do not go through
     * the ContentBuilder interface.
     */
    public static BarcodeContent create(ContentDefinition definition) {
        return INSTANCE.toBarcodeContent(definition);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.barcode;
    }

    @Override
    public Content toContent(ContentDefinition definition) {
        return this.toBarcodeContent(definition);
    }
}
