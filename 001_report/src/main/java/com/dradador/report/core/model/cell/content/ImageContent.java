/*
 * Stores image cell settings (size, opacity, and a source kind with its src string); its only
 * behaviour is getType, which reports ContentType.image.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.floating.ImageSource;

public class ImageContent implements Content {

    private double width;

    private double height;

    /**
     * Defaults to 0 because nothing assigns it before setOpacity, and the value is stored without
     * a range check.
     */
    private float opacity;

    /**
     * source and src are set independently, and nothing here checks that they agree.
     */
    private ImageSource source;

    private String src;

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

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public ContentType getType() {
        return ContentType.image;
    }
}
