/*
 * Turns a cell's QR code or barcode content into a base64 image for the report run. The content
 * value comes from one of three sources: the content's own static text, an expression run against
 * the execution context, or a dataset field. For a dataset field, the binding data already placed
 * on the left and top neighbour cells decides which row is used. The chosen text is then encoded
 * at the content's size, converted from points to pixels. extractFieldValue also records the row
 * it reads as the cell's binding data.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.QRCodeContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.Tools;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QRCodeContentBuilder implements ContentHandler<Object> {

    /**
     * Shared instance; the private constructor keeps callers on this object.
     */
    public static QRCodeContentBuilder INSTANCE = new QRCodeContentBuilder();

    private QRCodeContentBuilder() {

    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        // Independently created cells get a fresh BuildHelper instead of an image.
        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        QRCodeContent content = (QRCodeContent) cell.getContent();
        BarcodeValueType contentType = content.getValueType();
        // The stored text is the value used when the type is neither dataset nor expression.
        String contentData = content.getContent();

        if (BarcodeValueType.dataset.equals(contentType)) {
            String fieldName = content.getFieldName();
            // 根据左侧和上方cell的绑定数据来获取当前的值
            RealCell leftCell = cell.getLeftCell();
            RealCell topCell = cell.getTopCell();

            Object leftBindingData = null;
            if (leftCell != null) {
                leftBindingData = leftCell.getBindingData();
            }

            Object topBindingData = null;
            if (topCell != null) {
                topBindingData = topCell.getBindingData();
            }

            // With no neighbour binding, the whole dataset becomes the cell's binding and only its
            // first row supplies the field. An empty dataset leaves the content null, so no image
            // is built.
            if (leftBindingData == null && topBindingData == null) {
                // 根据数据集获取值
                String datasetName = content.getDatasetName();
                RecordSet rs = context.fetchDataset(datasetName);
                cell.setBindingData(rs.getData());
                if (!rs.getData().isEmpty()) {
                    Map<String, Object> data = (Map<String, Object>) rs.getData().get(0);
                    contentData = extractFieldValue(data, fieldName, cell);
                } else {
                    contentData = null;
                }
            } else if (leftBindingData == null) {
                // 左边没有值，则根据上方的值更新
                Object data = topBindingData;
                contentData = extractFieldValue(data, fieldName, cell);
            } else if (topBindingData == null) {
                // 上方没有值，则根据左侧的值更新
                Object data = leftBindingData;
                contentData = extractFieldValue(data, fieldName, cell);
            } else {
                // 上方和左侧都有值，则需要根据值的情况来更新，如果是数组，则需要取交集
                if (leftBindingData instanceof Collection && topBindingData instanceof Collection) {
                    Collection<?> leftCollection = (Collection<?>) leftBindingData;
                    Collection<?> topCollection = (Collection<?>) topBindingData;

                    Collection<?> firstCollection = null;
                    Collection<?> secondCollection = null;
                    // Iterates the smaller collection and probes the larger one, so the
                    // intersection keeps the smaller one's order. For example, left of size 3 and
                    // top of size 2 iterates top.
                    if (leftCollection.size() > topCollection.size()) {
                        firstCollection = topCollection;
                        secondCollection = leftCollection;
                    } else {
                        firstCollection = leftCollection;
                        secondCollection = topCollection;
                    }

                    List intersection = new ArrayList();

                    for (Object obj : firstCollection) {
                        if (secondCollection.contains(obj)) {
                            intersection.add(obj);
                        }
                    }

                    // An empty intersection returns early in extractFieldValue and leaves the
                    // cell's binding untouched.
                    extractFieldValue(intersection, fieldName, cell);
                } else if (leftBindingData instanceof Collection) {
                    Collection<?> leftCollection = (Collection<?>) leftBindingData;
                    if (leftCollection.contains(topBindingData)) {
                        extractFieldValue(topBindingData, fieldName, cell);
                    }
                } else if (topBindingData instanceof Collection) {
                    Collection<?> topCollection = (Collection<?>) topBindingData;
                    if (topCollection.contains(leftBindingData)) {
                        extractFieldValue(leftBindingData, fieldName, cell);
                    }
                } else {
                    // This is a reference comparison, so equal but distinct row objects do not
                    // match.
                    if (leftBindingData == topBindingData) {
                        extractFieldValue(leftBindingData, fieldName, cell);
                    }
                }

                return null;
            }
        } else if (BarcodeValueType.expression.equals(contentType)) {
            Expression expr = content.getContentExpr();
            contentData = evaluateExpression(context, expr);
        }

        // Blank or null content falls through to return null, so the cell gets no image.
        if (StringUtils.isNotBlank(contentData)) {
            String image = null;
            try {
                // Sizes are stored in points; the pixel values are truncated by intValue before
                // encoding.
                double width = Tools.ptToPx(content.getWidth());
                double height = Tools.ptToPx(content.getHeight());

                if (StringUtils.isNotBlank(contentData)) {
                    image = encodeImage(contentData, content, Double.valueOf(width).intValue(), Double.valueOf(height).intValue());
                }
            } catch (Exception e) {
                image = ImageUtils.getBlankImageBase64();
            }

            ImageData data = new ImageData();
            data.setBase64Data(image);
            // The image keeps the content's point dimensions, not the pixel sizes used for
            // encoding.
            data.setHeight(content.getHeight());
            data.setWidth(content.getWidth());

            return data;
        }

        return null;
    }

    /**
     * A List is read through its first element as a row map; a Map is the row itself. Any other
     * type returns null without changing the cell's binding. A missing or null field also gives
     * null; otherwise the value's toString is returned.
     */
    private String extractFieldValue(Object bindingData, String fieldName, RealCell cell) {
        if (bindingData instanceof List) {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) bindingData;
            if (dataList.isEmpty()) {
                return null;
            }
            Map<String, Object> data = dataList.get(0);
            cell.setBindingData(data);
            Object value = data.get(fieldName);
            return value == null ? null : value.toString();
        } else if (bindingData instanceof Map) {
            Map<String, Object> data = (Map<String, Object>) bindingData;
            cell.setBindingData(data);
            Object value = data.get(fieldName);
            return value == null ? null : value.toString();
        }
        return null;
    }

    protected String encodeImage(String value, QRCodeContent content, int width, int height) {
        String image = "";
        // valueOf throws for a format name that is not a ZXing BarcodeFormat constant; handle
        // catches this.
        if (BarcodeFormat.valueOf(content.getFormat()) == BarcodeFormat.QR_CODE) {
            // Only QR codes use the error correction level and version. Every other format goes to
            // the linear barcode path with text position and bar type, and both paths produce jpg
            // output.
            image = BarcodeUtils.createQRCode(value, width, height, content.getFormat(), "jpg",
                    content.getErrorCorrectionLevel(), content.getQrVersion());
        } else {
            image = BarcodeUtils.createBarcode(value, content.getContentPosition(),
                    width, height, content.getFormat(), "jpg", content.getBarType());
        }
        return image;
    }

    private String evaluateExpression(ExecutionContext context, Expression expression) {
        Object object = ExpressionUtils.runExpression(expression, context);
        // Wrapped expression results are unwrapped before conversion to text.
        if (object instanceof ExpressionData) {
            ExpressionData data = (ExpressionData) object;
            object = ExpressionUtils.buildExpressionData(data);
        }

        if (object == null) {
            return null;
        }
        return object.toString();
    }


    @Override
    public ContentType getContentType() {
        // Reports the qrcode type even though encodeImage also produces non-QR barcodes.
        return ContentType.qrcode;
    }
}
