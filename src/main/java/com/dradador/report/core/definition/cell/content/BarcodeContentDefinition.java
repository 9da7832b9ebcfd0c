package com.dradador.report.core.definition.cell.content;

/**
 * 条形码内容定义
 */
public class BarcodeContentDefinition implements ContentDefinition {
    private String content;
    private String contentPosition;
    private String barType;
    private String format;
    private String imageType;
    private BarcodeValueType valueType;
    private String datasetName;
    private String fieldName;
    private double width;
    private double height;

    @Override
    public ContentType getType() {
        return ContentType.barcode;
    }

    public String getContent() {
        return this.content;
    }

    public String getContentPosition() {
        return this.contentPosition;
    }

    public String getBarType() {
        return this.barType;
    }

    public String getFormat() {
        return this.format;
    }

    public String getImageType() {
        return this.imageType;
    }

    public BarcodeValueType getValueType() {
        return this.valueType;
    }

    public String getDatasetName() {
        return this.datasetName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContentPosition(final String contentPosition) {
        this.contentPosition = contentPosition;
    }

    public void setBarType(final String barType) {
        this.barType = barType;
    }

    public void setFormat(final String format) {
        this.format = format;
    }

    public void setImageType(final String imageType) {
        this.imageType = imageType;
    }

    public void setValueType(final BarcodeValueType valueType) {
        this.valueType = valueType;
    }

    public void setDatasetName(final String datasetName) {
        this.datasetName = datasetName;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setWidth(final double width) {
        this.width = width;
    }

    public void setHeight(final double height) {
        this.height = height;
    }
}
