/*
 * Builds the image for a barcode cell while a report is being built. The build method reads the
 * cell's BarcodeContent and gets the text to encode in one of three ways: from a data row reached
 * through the left and top parent cells' binding data or the named dataset, from an expression, or
 * from the content's static text. It then renders that text at the content's size, converted from
 * points to pixels. While finding a row, findBindingValue stores it on the cell as binding data,
 * and other cells can read that data when this cell is their left or top parent.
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
import com.dradador.report.core.model.cell.content.BarcodeContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BarcodeContentBuilder implements ContentBuilder<Object> {
    /**
     * Shared instance; the private constructor below keeps other code from creating more.
     */
    public static BarcodeContentBuilder INSTANCE = new BarcodeContentBuilder();

    private BarcodeContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        // Independent-create cells return an IndependentCreateResult marker before any content is
        // read.
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        BarcodeContent content = (BarcodeContent) cell.getContent();

        BarcodeValueType valueType = content.getValueType();

        // Static text is the default: the dataset and expression branches overwrite it, and any
        // other value type keeps it.
        String barcodeValue = content.getContent();

        if (BarcodeValueType.dataset.equals(valueType)) {
            String key = content.getFieldName();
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

            if (leftCellBindingData != null || topCellBindingData != null) {
                if (leftCellBindingData == null) {
                    barcodeValue = findBindingValue(topCellBindingData, key, cell);
                } else if (topCellBindingData != null) {
                    if (leftCellBindingData instanceof Collection) {
                        if (topCellBindingData instanceof Collection) {
                            Collection leftData = (Collection) leftCellBindingData;
                            Collection topData = (Collection) topCellBindingData;

                            Collection firstData = null;
                            Collection secondData = null;
                            // Loops over the smaller collection and checks membership in the
                            // larger one, so the intersection keeps the smaller one's order; with
                            // 5 left rows and 2 top rows, the 2 top rows are each tested against
                            // the 5.
                            if (leftData.size() > topData.size()) {
                                firstData = topData;
                                secondData = leftData;
                            } else {
                                firstData = leftData;
                                secondData = topData;
                            }
                            List<Object> intersectionData = new ArrayList<>();
                            for (Object item : firstData) {
                                if (secondData.contains(item)) {
                                    intersectionData.add(item);
                                }
                            }
                            findBindingValue(intersectionData, key, cell);
                        } else {
                            Collection leftData = (Collection) leftCellBindingData;
                            if (leftData.contains(topCellBindingData)) {
                                findBindingValue(topCellBindingData, key, cell);
                            }
                        }
                    } else if (topCellBindingData instanceof Collection) {
                        Collection topData = (Collection) topCellBindingData;
                        if (topData.contains(leftCellBindingData)) {
                            findBindingValue(leftCellBindingData, key, cell);
                        }
                    } else {
                        // Compares by reference identity, not equals, so two equal but distinct
                        // rows do not match.
                        if (leftCellBindingData == topCellBindingData) {
                            findBindingValue(leftCellBindingData, key, cell);
                        }
                    }
                    // both parents are bound: only the cell's binding data is set, no barcode is built
                    return null;
                } else {
                    barcodeValue = findBindingValue(leftCellBindingData, key, cell);
                }
            } else {
                // With no bound parent, the whole dataset becomes the cell's binding data, and
                // findBindingValue then narrows it to the first row.
                RecordSet dataset = context.getDataset(content.getDatasetName());
                cell.setBindingData(dataset.getData());
                barcodeValue = findBindingValue(dataset.getData(), key, cell);
            }
        } else if (BarcodeValueType.expression.equals(valueType)) {
            Expression contentExpr = content.getContentExpr();
            barcodeValue = evaluateExpression(context, contentExpr);
        }

        String barcodeBase64 = null;
        try {
            // Point sizes become pixels, and intValue truncates any fraction when they are passed
            // to the renderer.
            double width = Tools.ptToPx(content.getWidth());
            double height = Tools.ptToPx(content.getHeight());
            // A null or blank value leaves barcodeBase64 null, so the ImageData keeps its size but
            // carries no image.
            if (StringUtils.isNotBlank(barcodeValue)) {
                barcodeBase64 = BarcodeUtils.createBarcode(barcodeValue, content.getContentPosition(), Double.valueOf(width).intValue(), Double.valueOf(height).intValue(), content.getFormat(), "jpg", content.getBarType());
            }
        } catch (Exception e) {
            barcodeBase64 = ImageUtils.getBlankImageBase64();
        }

        ImageData imageData = new ImageData();
        imageData.setBase64Data(barcodeBase64);
        // The size is stored in the content's original points, not in the pixels used for
        // rendering.
        imageData.setHeight(content.getHeight());
        imageData.setWidth(content.getWidth());
        return imageData;
    }

    /**
     * A non-empty List gives its first element as the row, and a Map is the row itself; that row
     * replaces the cell's binding data, and the key's value is returned as a string. For example,
     * rows [{code=A1},{code=B2}] with key code set the binding to {code=A1} and return "A1". An
     * empty list, null or any other type returns null and leaves the binding unchanged.
     */
    private String findBindingValue(Object bindingData, String key, RealCell cell) {
        if (bindingData instanceof List && !((List) bindingData).isEmpty()) {
            List list = (List) bindingData;
            Map row = (Map) list.get(0);
            cell.setBindingData(row);

            Object val = row.get(key);

            return val == null ? null : val.toString();
        } else if (bindingData instanceof Map) {
            Map row = (Map) bindingData;
            cell.setBindingData(row);

            Object val = row.get(key);

            return val == null ? null : val.toString();
        }

        return null;
    }

    private String evaluateExpression(ExecutionContext context, Expression contentExpr) {
        Object value = ExpressionUtils.runExpression(contentExpr, context);
        // ExpressionData results are unwrapped by buildExpressionData before toString; a null
        // result stays null, so no barcode is drawn.
        if (value instanceof ExpressionData) {
            value = ExpressionUtils.buildExpressionData((ExpressionData) value);
        }

        String val = null;

        if (value != null) {
            val = value.toString();
        }
        return val;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.barcode;
    }
}
