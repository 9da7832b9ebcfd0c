/*
 * Turns a cell's barcode settings into image data for a report. getFacadeValue picks the text to
 * encode by value type: a field from the first row of a named dataset, the result of a content
 * expression, or else the content already set. It then hands that text to the subclass's
 * createCode, which draws the image at a pixel size, and wraps the returned Base64 in ImageData.
 * For the dataset and expression types, each call overwrites the content field, so the last
 * evaluated value stays on the instance.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.util.Tools;

import java.util.Map;

public abstract class AbstractBarcodeFacade implements Facade {
    private int width;
    private int height;
    private String barType;
    private String format;
    private String imageType;
    private String content;
    private String contentPosition;

    /**
     * Chooses where getFacadeValue takes the text from; for any value other than dataset or
     * expression, the content set through setContent is used as is.
     */
    private BarcodeValueType valueType;

    private String datasetName;

    private String fieldName;

    private ReportExpression contentExpr;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPosition() {
        return contentPosition;
    }

    public void setContentPosition(String contentPosition) {
        this.contentPosition = contentPosition;
    }

    public BarcodeValueType getValueType() {
        return valueType;
    }

    public void setValueType(BarcodeValueType valueType) {
        this.valueType = valueType;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public ReportExpression getContentExpr() {
        return contentExpr;
    }

    public void setContentExpr(ReportExpression contentExpr) {
        this.contentExpr = contentExpr;
    }

    /**
     * Returns null when the chosen text is null or blank, so the cell shows no image rather than
     * an empty one.
     */
    public Object getFacadeValue(CellEvalContext context) {
        BarcodeValueType valueType = getValueType();

        if (BarcodeValueType.dataset.equals(valueType)) {
            RecordSet set = context.fetchDataset(getDatasetName());
            String fieldName = getFieldName();
            // Only the first row of the dataset is read; an empty dataset, or a row without the
            // field, gives null content.
            Object fieldValue = set.getData().isEmpty() ? null : ((Map) set.getData().get(0)).get(fieldName);
            content = fieldValue == null ? null : fieldValue.toString();
        } else if (BarcodeValueType.expression.equals(valueType)) {
            content = evaluateContent(context, getContentExpr());
        }

        if (StringUtils.isNotBlank(content)) {
            String base64 = null;
            try {
                // The sizes are stored in points but createCode takes whole pixels, so the
                // converted values are truncated toward zero, e.g. 10.7 becomes 10.
                double width = Tools.ptToPx(getWidth());
                double height = Tools.ptToPx(getHeight());
                base64 = createCode(content, Double.valueOf(width).intValue(), Double.valueOf(height).intValue());
            } catch (Exception e) {
                base64 = ImageUtils.getBlankImageBase64();
            }

            ImageData data = new ImageData();
            data.setBase64Data(base64);
            // ImageData keeps the size in points, not the pixel size passed to createCode.
            data.setHeight((double) getHeight());
            data.setWidth((double) getWidth());
            return data;
        }
        return null;
    }

    /**
     * Subclasses draw the barcode for the given text at the given pixel size and return it as a
     * Base64 string.
     */
    protected abstract String createCode(String content, int width, int height);

    private String evaluateContent(CellEvalContext context, ReportExpression expression) {
        Object result = ReportExpressionBuilder.evaluateWithLog(expression, context);

        // Expression results that come back wrapped in ExpressionData are unwrapped to their plain
        // value before being turned into text.
        if (result instanceof ExpressionData) {
            result = ReportExpressionBuilder.toValue((ExpressionData) result);
        }
        if (result == null) {
            return null;
        }
        return result.toString();
    }

}
