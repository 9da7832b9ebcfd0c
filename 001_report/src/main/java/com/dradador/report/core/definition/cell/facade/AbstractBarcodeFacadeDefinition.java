/*
 * Holds the settings of a cell drawn as a barcode-style image: its size, symbology and output
 * strings, the content, and where the value comes from (a value type plus dataset and field
 * names). Instances are plain mutable beans filled through setters, and nothing is validated, so
 * unset strings stay null and unset sizes stay 0. The class is concrete and reports the barcode
 * facade type. QRCodeFacadeDefinition extends it, adds its own fields and overrides the type to
 * qrcode, so callers should branch on getType() rather than on instanceof this class.
 */
package com.dradador.report.core.definition.cell.facade;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;

/**
 * 抽象条形码单元格设置定义
 */
public class AbstractBarcodeFacadeDefinition implements FacadeDefinition {
    /**
     * Width and height are plain ints with no range check, and an unset value is 0.
     */
    private int width;

    private int height;

    private String barType;

    private String format;

    private String imageType;

    private String content;

    private String contentPosition;

    private BarcodeValueType valueType;

    private String datasetName;

    private String fieldName;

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

    @Override
    public FacadeType getType() {
        return FacadeType.barcode;
    }
}
