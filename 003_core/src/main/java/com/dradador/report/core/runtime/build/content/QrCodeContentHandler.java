/*
 * Builds the picture shown in a QR-code or barcode cell as base64 image data, or returns null when
 * there is nothing to draw. build first decides the value: the literal content, a field read from
 * bound dataset rows, or the result of an expression. For dataset values it looks at the binding
 * data of the left and top parent cells, and extractFieldValue binds the chosen row to the cell as
 * a side effect. generateImage then draws the value through BarcodeUtils at a size converted from
 * points to pixels. The handler keeps no state, and one instance is shared through INSTANCE.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.QRCodeContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QrCodeContentHandler implements ContentBuilder<Object> {
    /**
     * The one shared instance; the constructor is private, so callers reach the handler only
     * through this field.
     */
    public static QrCodeContentHandler INSTANCE = new QrCodeContentHandler();

    private QrCodeContentHandler() {
    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        // Cells created independently get an empty IndependentCreateResult marker, so no value is
        // resolved and no image is drawn for them.
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        QRCodeContent content = (QRCodeContent) cell.getContent();
        BarcodeValueType valueType = content.getValueType();
        // The literal content is the default value; the dataset and expression branches below
        // replace it.
        String val = content.getContent();

        if (BarcodeValueType.dataset == valueType) {
            String field = content.getFieldName();

            RealCell leftCell = cell.getLeftCell();
            RealCell topCell = cell.getTopCell();

            Object leftCellBindingData = null;
            if (leftCell != null) {
                leftCellBindingData = leftCell.getBindingData();
            }

            Object topCellBindingData = null;
            if (topCell != null) {
                topCellBindingData = topCell.getBindingData();
            }

            // With neither parent bound, the whole dataset is bound to this cell and the field is
            // read from its first row; the dataset is looked up in the context by its configured
            // name.
            if (leftCellBindingData == null && topCellBindingData == null) {
                String datasetName = content.getDatasetName();
                RecordSet recordSet = context.getDataset(datasetName);
                // This binding is replaced by the first row when extractFieldValue gets a
                // non-empty list or a map.
                cell.setBindingData(recordSet.getData());

                val = extractFieldValue(recordSet.getData(), field, cell);
            } else if (leftCellBindingData == null) {
                val = extractFieldValue(topCellBindingData, field, cell);
            } else if (topCellBindingData == null) {
                val = extractFieldValue(leftCellBindingData, field, cell);
            } else {
                // both parents are bound: only the cell's binding data is set, no image is produced
                Collection<Map<String, Object>> leftList = null;
                Collection<Map<String, Object>> topList = null;

                // With two collections, only rows found in both by equals are kept: for example, a
                // left list of 3 rows and a top list of 2 rows that share one row give a list of
                // 1, and that row is then bound.
                if (leftCellBindingData instanceof Collection && topCellBindingData instanceof Collection) {
                    leftList = (Collection<Map<String, Object>>) leftCellBindingData;
                    topList = (Collection<Map<String, Object>>) topCellBindingData;

                    Collection<Map<String, Object>> maxList = null;
                    Collection<Map<String, Object>> minList = null;
                    // Sizes only pick which list is scanned; when the sizes are equal, the top
                    // list is treated as the larger one.
                    if (leftList.size() > topList.size()) {
                        maxList = leftList;
                        minList = topList;
                    } else {
                        maxList = topList;
                        minList = leftList;
                    }

                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> data : minList) {
                        if (maxList.contains(data)) {
                            list.add(data);
                        }
                    }
                    val = extractFieldValue(list, field, cell);
                } else if (leftCellBindingData instanceof Collection) {
                    leftList = (Collection<Map<String, Object>>) leftCellBindingData;
                    if (leftList.contains(topCellBindingData)) {
                        val = extractFieldValue(topCellBindingData, field, cell);
                    }
                } else if (topCellBindingData instanceof Collection) {
                    topList = (Collection<Map<String, Object>>) topCellBindingData;
                    if (topList.contains(leftCellBindingData)) {
                        val = extractFieldValue(leftCellBindingData, field, cell);
                    }
                } else {
                    // Two single values must be the same object, since this compares references
                    // and not equals.
                    if (leftCellBindingData == topCellBindingData) {
                        val = extractFieldValue(leftCellBindingData, field, cell);
                    }
                }

                return null;
            }
        } else if (BarcodeValueType.expression == valueType) {
            Expression expression = content.getContentExpr();
            val = evaluateExpression(context, expression);
        }

        // A null or blank value gives no image, so the cell gets null content.
        if (StringUtils.isNotBlank(val)) {
            String qrCodeBase64 = null;

            double userWidth = 0;
            double userHeight = 0;
            try {
                // QR code image width
                userWidth = Tools.ptToPx(content.getWidth());
                // QR code image height
                userHeight = Tools.ptToPx(content.getHeight());

                // qr code printing requires a valid value
                if (StringUtils.isNotBlank(val))
                    qrCodeBase64 = generateImage(val, content, (int) userWidth, (int) userHeight);
            } catch (Exception e) {
                // Any failure while sizing or drawing, including an unknown format name, falls
                // back to a blank image, so the cell still renders.
                qrCodeBase64 = ImageUtils.getBlankImageBase64();
            }

            ImageData imageData = new ImageData();
            imageData.setBase64Data(qrCodeBase64);
            // The image keeps the point sizes from the content, not the pixel sizes used for
            // drawing.
            imageData.setHeight(content.getHeight());
            imageData.setWidth(content.getWidth());

            return imageData;
        } else {
            return null;
        }
    }

    /**
     * Reads a field from the first row of a List or from a single Map, and binds that row to the
     * cell; an empty list, or data of any other type, returns null and leaves the binding
     * unchanged.
     */
    private String extractFieldValue(Object data, String field, RealCell cell) {
        if (data instanceof List) {
            if (((List) data).isEmpty()) {
                return null;
            }
            Map<String, Object> row = (Map<String, Object>) ((List) data).get(0);
            cell.setBindingData(row);

            return toText(row.get(field));
        } else if (data instanceof Map) {
            Map<String, Object> row = (Map<String, Object>) data;
            cell.setBindingData(row);

            return toText(row.get(field));
        }

        return null;
    }

    /**
     * A missing or null field gives null, which build then treats as blank.
     */
    private String toText(Object value) {
        return value == null ? null : value.toString();
    }

    protected String generateImage(String content, QRCodeContent qrCodeContent, int width, int height) {
        String result = "";
        // determine the image type
        if (BarcodeFormat.valueOf(qrCodeContent.getFormat()) == BarcodeFormat.QR_CODE) {
            // QR codes take an error correction level and a version, while other formats go to the
            // 1D barcode path with a text position and a bar type; both paths produce jpg output.
            result = BarcodeUtils.createQRCode(content, width, height, qrCodeContent.getFormat(), "jpg",
                    qrCodeContent.getErrorCorrectionLevel(), qrCodeContent.getQrVersion());
        } else {
            result = BarcodeUtils.createBarcode(content, qrCodeContent.getContentPosition(), width, height,
                    qrCodeContent.getFormat(), "jpg", qrCodeContent.getBarType());
        }

        return result;
    }

    private String evaluateExpression(ExecutionContext context, Expression expression) {
        // ExpressionData results are first converted through buildExpressionData, so toString runs
        // on the built value and not on the wrapper.
        Object result = ExpressionUtils.runExpression(expression, context);
        if (result instanceof ExpressionData) {
            result = ExpressionUtils.buildExpressionData((ExpressionData) result);
        }
        if (result == null) {
            return null;
        }

        return result.toString();
    }

    @Override
    public ContentType getContentType() {
        // Ties this builder to the qrcode content type.
        return ContentType.qrcode;
    }
}
