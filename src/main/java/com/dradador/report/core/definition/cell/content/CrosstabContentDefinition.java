package com.dradador.report.core.definition.cell.content;

import java.util.List;

/**
 * 斜线表头内容定义
 */
public class CrosstabContentDefinition implements ContentDefinition {
    private String direction;
    private double width;
    private double height;
    // base64 图片数据
    private String imageData;
    private List<CrosstabItem> items;

    @Override
    public ContentType getType() {
        return ContentType.crosstab;
    }

    public String getDirection() {
        return this.direction;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public String getImageData() {
        return this.imageData;
    }

    public List<CrosstabItem> getItems() {
        return this.items;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public void setWidth(final double width) {
        this.width = width;
    }

    public void setHeight(final double height) {
        this.height = height;
    }

    public void setImageData(final String imageData) {
        this.imageData = imageData;
    }

    public void setItems(final List<CrosstabItem> items) {
        this.items = items;
    }
}
