/*
 * Holds the settings for drawing a barcode in a cell; its only behaviour is getType, which reports
 * ContentType.barcode. The text can be given as content, as contentExpr, or as datasetName with
 * fieldName, with valueType stored beside them. Nothing in this class chooses between these
 * sources.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.expression.model.Expression;

/**
 * 条形码单元格内容。
 */
public class BarcodeContent implements Content {

    /**
     * Stored exactly as set and never parsed here; setting it does not change contentExpr.
     */
    private String content;

    private String contentPosition;

    private BarcodeValueType valueType;

    private String datasetName;

    private String fieldName;

    /**
     * Width and height default to 0 and are stored without checks, so negative values are
     * accepted.
     */
    private double width;

    private double height;

    /**
     * barType, format and imageType are free strings that are not validated here.
     */
    private String barType;

    private String format;

    private String imageType;

    /**
     * Null until setContentExpr is called; there is no constructor that fills it.
     */
    private Expression contentExpr;

    public String getContentPosition() {
        return contentPosition;
    }

    public void setContentPosition(String contentPosition) {
        this.contentPosition = contentPosition;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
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

    public void setContent(String content) {
        this.content = content;
    }

    public Expression getContentExpr() {
        return contentExpr;
    }

    public void setContentExpr(Expression contentExpr) {
        this.contentExpr = contentExpr;
    }

    @Override
    public ContentType getType() {
        return ContentType.barcode;
    }
}
