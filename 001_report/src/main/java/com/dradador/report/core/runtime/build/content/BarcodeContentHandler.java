/*
 * Turns a barcode cell into ImageData that carries a base64 barcode image sized from the content's
 * width and height. The text to encode comes from the content's fixed value, from an expression,
 * or from a dataset field. In the dataset case it is taken from the first record bound on the left
 * or top parent cell, or from the named dataset when neither parent is bound. The chosen record is
 * written back as the cell's binding data. When both parents are bound, only the binding is set
 * and null is returned.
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
import com.dradador.report.core.model.cell.content.BarcodeContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 条码内容处理器。
 */
public class BarcodeContentHandler implements ContentHandler<Object> {

    public static BarcodeContentHandler INSTANCE = new BarcodeContentHandler();

    private BarcodeContentHandler() {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        // Cells flagged as independently created get a fresh BuildHelper instead of an image.
        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        BarcodeContent barcodeContent = (BarcodeContent) cell.getContent();
        BarcodeValueType contentType = barcodeContent.getValueType();

        String barcode = barcodeContent.getContent();
        if (BarcodeValueType.dataset.equals(contentType)) {
            String fieldName = barcodeContent.getFieldName();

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

            if (leftCellBindingData == null && topCellBindingData == null) {
                RecordSet recordSet = context.fetchDataset(barcodeContent.getDatasetName());
                // The whole list is bound first. findBindingValue then rebinds the cell to the
                // first record when the list is not empty.
                cell.setBindingData(recordSet.getData());

                barcode = findBindingValue(recordSet.getData(), fieldName, cell);
            } else if (leftCellBindingData == null) {
                barcode = findBindingValue(topCellBindingData, fieldName, cell);
            } else if (topCellBindingData == null) {
                barcode = findBindingValue(leftCellBindingData, fieldName, cell);
            } else {
                // Both parents are bound: only the cell's binding data is updated, no image is produced
                if (leftCellBindingData instanceof Collection && topCellBindingData instanceof Collection) {
                    Collection leftList = (Collection) leftCellBindingData;
                    Collection topList = (Collection) topCellBindingData;
                    Collection first = null;
                    Collection last = null;
                    // The smaller collection is iterated and the larger one is probed with
                    // contains, so the intersection keeps the smaller collection's order.
                    if (leftList.size() > topList.size()) {
                        first = topList;
                        last = leftList;
                    } else {
                        first = leftList;
                        last = topList;
                    }

                    List<Object> intersection = new ArrayList<>();
                    for (Object o : first) {
                        if (last.contains(o)) {
                            intersection.add(o);
                        }
                    }

                    findBindingValue(intersection, fieldName, cell);
                } else if (leftCellBindingData instanceof Collection) {
                    // A single record bound on one side is used only if it belongs to the other
                    // side's collection. Otherwise the cell's binding is left unchanged.
                    if (((Collection) leftCellBindingData).contains(topCellBindingData)) {
                        findBindingValue(topCellBindingData, fieldName, cell);
                    }
                } else if (topCellBindingData instanceof Collection) {
                    if (((Collection) topCellBindingData).contains(leftCellBindingData)) {
                        findBindingValue(leftCellBindingData, fieldName, cell);
                    }
                } else if (leftCellBindingData == topCellBindingData) {
                    findBindingValue(leftCellBindingData, fieldName, cell);
                }
                return null;
            }
        } else if (BarcodeValueType.expression.equals(contentType)) {
            Expression textExpr = barcodeContent.getContentExpr();
            barcode = evaluateContentExpression(context, textExpr);
        }

        String result = null;
        try {
            // Sizes are converted from points to pixels and then truncated to int for the
            // generator, which renders a jpg.
            double width = Tools.ptToPx(barcodeContent.getWidth());
            double height = Tools.ptToPx(barcodeContent.getHeight());

            // A blank barcode leaves result null, so the returned ImageData has no image data but
            // still keeps the configured size.
            if (StringUtils.isNotBlank(barcode)) {
                result = BarcodeUtils.createBarcode(barcode, barcodeContent.getContentPosition(), Double.valueOf(width).intValue(), Double.valueOf(height).intValue(),
                        barcodeContent.getFormat(), "jpg", barcodeContent.getBarType());
            }
        } catch (Exception e) {
            result = ImageUtils.getBlankImageBase64();
        }

        ImageData imageData = new ImageData();
        imageData.setBase64Data(result);
        // The ImageData carries the size in points as configured, not the pixel values used for
        // rendering.
        imageData.setHeight(barcodeContent.getHeight());
        imageData.setWidth(barcodeContent.getWidth());

        return imageData;
    }

    /**
     * Accepts a List, binding and reading its first record, or a single Map record, binding and
     * reading it directly. Returns the field's value as text. Returns null for an empty list, a
     * missing or null field, or any other data type.
     */
    private String findBindingValue(Object cellBindingData, String fieldName, RealCell currentCell) {
        if (cellBindingData instanceof List) {
            List data = (List) cellBindingData;
            if (data.isEmpty()) {
                return null;
            }
            Map record = (Map) data.get(0);
            currentCell.setBindingData(record);

            Object value = record.get(fieldName);
            return value == null ? null : value.toString();
        } else if (cellBindingData instanceof Map) {
            Map record = (Map) cellBindingData;
            currentCell.setBindingData(record);
            Object value = record.get(fieldName);
            return value == null ? null : value.toString();
        }

        return null;
    }

    /**
     * Runs the expression against the context and unwraps ExpressionData with buildExpressionData.
     * Returns the result's toString, or null when the result is null.
     */
    private String evaluateContentExpression(ExecutionContext cellHandleContext, Expression textExpr) {
        Object data = ExpressionUtils.runExpression(textExpr, cellHandleContext);

        if (data instanceof ExpressionData) {
            data = ExpressionUtils.buildExpressionData((ExpressionData) data);
        }

        if (data == null) {
            return null;
        }

        return data.toString();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.barcode;
    }
}
