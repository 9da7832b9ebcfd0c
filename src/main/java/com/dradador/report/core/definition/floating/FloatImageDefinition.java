package com.dradador.report.core.definition.floating;

/**
 * 浮动图片定义
 */
public class FloatImageDefinition {
    private float left;
    private float top;
    private float width;
    private float height;
    private float opacity = 1;
    private ImageSource source;
    private String src;

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public ImageSource getSource() {
        return this.source;
    }

    public String getSrc() {
        return this.src;
    }

    public void setLeft(final float left) {
        this.left = left;
    }

    public void setTop(final float top) {
        this.top = top;
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    public void setHeight(final float height) {
        this.height = height;
    }

    public void setOpacity(final float opacity) {
        this.opacity = opacity;
    }

    public void setSource(final ImageSource source) {
        this.source = source;
    }

    public void setSrc(final String src) {
        this.src = src;
    }
}
