/*
 * Turns a QR code cell definition into a runtime QRCodeContent during preprocessing.
 * toQRCodeContent casts the definition and copies its display and encoding settings one to one.
 * When the value type is expression and the content string is non-empty, it also parses that
 * string into an Expression stored on the result. One shared instance serves both the static
 * create entry point and the ContentBuilder toContent method, and getContentType ties this builder
 * to the qrcode content type.
 */
package com.dradador.report.core.runtime.preprocess.cell.content;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.QRCodeContentDefinition;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.QRCodeContent;
import com.dradador.report.core.util.StringUtils;

public class QRCodeContentBuilder implements ContentBuilder {
    /**
     * Shared instance; the private constructor keeps callers from making others, and the builder
     * holds no per-call state.
     */
    protected static final QRCodeContentBuilder INSTANCE = new QRCodeContentBuilder();

    private QRCodeContentBuilder() {

    }

    public QRCodeContent toQRCodeContent(ContentDefinition definition) {
        // Any other definition type fails here with ClassCastException.
        QRCodeContentDefinition barcodeContentDefinition = (QRCodeContentDefinition) definition;
        QRCodeContent barcodeContent = new QRCodeContent();
        barcodeContent.setBarType(barcodeContentDefinition.getBarType());
        // The raw content string is copied even for expressions, so the result keeps both the
        // source text and the parsed form.
        barcodeContent.setContent(barcodeContentDefinition.getContent());
        barcodeContent.setContentPosition(barcodeContentDefinition.getContentPosition());
        barcodeContent.setFormat(barcodeContentDefinition.getFormat());
        barcodeContent.setDatasetName(barcodeContentDefinition.getDatasetName());
        barcodeContent.setFieldName(barcodeContentDefinition.getFieldName());
        barcodeContent.setValueType(barcodeContentDefinition.getValueType());
        barcodeContent.setWidth(barcodeContentDefinition.getWidth());
        barcodeContent.setHeight(barcodeContentDefinition.getHeight());
        barcodeContent.setImageType(barcodeContentDefinition.getImageType());
        barcodeContent.setErrorCorrectionLevel(barcodeContentDefinition.getErrorCorrectionLevel());
        barcodeContent.setQrVersion(barcodeContentDefinition.getQrVersion());

        BarcodeValueType valueType = barcodeContentDefinition.getValueType();
        String content = barcodeContentDefinition.getContent();

        // Calling equals on the constant means a null value type skips parsing.
        if (BarcodeValueType.expression.equals(valueType)) {
            // Empty content leaves contentExpr unset rather than parsing an empty expression.
            if (StringUtils.isNotEmpty(content)) {
                Expression contentExpr = ExpressionUtils.parseExpr(content);
                barcodeContent.setContentExpr(contentExpr);
            }

        }
        return barcodeContent;
    }

    public static QRCodeContent create(ContentDefinition definition) {
        return INSTANCE.toQRCodeContent(definition);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.qrcode;
    }

    @Override
    public Content toContent(ContentDefinition definition) {
        return this.toQRCodeContent(definition);
    }
}
