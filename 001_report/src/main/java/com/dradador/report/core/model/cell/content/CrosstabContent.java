/*
 * Stores a crosstab cell as an image data string plus a width and height, and reports
 * ContentType.crosstab. The fields start as null, 0 and 0, change only through setters, and
 * imageData is not checked here.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;

public class CrosstabContent implements Content {
    private String imageData;
    private double width;
    private double height;

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    @Override
    public ContentType getType() {
        return ContentType.crosstab;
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
}
