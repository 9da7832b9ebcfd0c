/*
 * Holds the box, opacity and image source of a floating image, plus an optional base64 form of its
 * data. newInstance copies it, and the display getters shift the stored position by fixed offsets.
 */
package com.dradador.report.core.model.floating;

import com.dradador.report.core.definition.floating.ImageSource;

public class FloatImage {
    private float left;
    private float top;
    private float width;
    private float height;
    /**
     * Stored and copied as given; no range is enforced on it.
     */
    private float opacity;
    private ImageSource source;
    private Object src;
    private String base64ImageData;

    /**
     * Copies every field except base64ImageData, which stays null on the copy. src is shared, not
     * cloned.
     */
    public FloatImage newInstance() {
        FloatImage floatImage = new FloatImage();

        floatImage.setLeft(left);
        floatImage.setTop(top);
        floatImage.setHeight(height);
        floatImage.setWidth(width);
        floatImage.setSource(source);
        floatImage.setSrc(src);
        floatImage.setOpacity(opacity);

        return floatImage;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getDisplayLeft() {
        // Example: a left of 100 gives a display left of 50.
        return this.left - 50;
    }

    public float getDisplayTop() {
        // Example: a top of 100 gives a display top of 72.
        return this.top - 28;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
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

    public Object getSrc() {
        return src;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public String getBase64ImageData() {
        return base64ImageData;
    }

    public void setBase64ImageData(String base64ImageData) {
        this.base64ImageData = base64ImageData;
    }
}
