package com.dradador.report.core.definition.cell.content;

import com.dradador.report.core.definition.floating.ImageSource;

/**
 * 图片内容定义
 */
public class ImageContentDefinition implements ContentDefinition {
    private double width;
    private double height;
    private float opacity;
    private ImageSource source;
    private String src;

    @Override
    public ContentType getType() {
        return ContentType.image;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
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

    public void setWidth(final double width) {
        this.width = width;
    }

    public void setHeight(final double height) {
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
