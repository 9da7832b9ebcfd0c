package com.dradador.report.core.model;

/**
 * 图片数据（base64），尺寸单位为磅
 */
public class ImageData {
    private String base64Data;

    private Double width;

    private Double height;

    public String getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
