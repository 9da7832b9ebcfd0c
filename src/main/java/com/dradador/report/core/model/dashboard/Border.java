package com.dradador.report.core.model.dashboard;

/**
 * 仪表板及其布局项的边框。
 */
public class Border {

    private BorderStyle left;

    private BorderStyle right;

    private BorderStyle top;

    private BorderStyle bottom;

    private BorderRadius radius;

    public BorderStyle getLeft() {
        return left;
    }

    public void setLeft(BorderStyle left) {
        this.left = left;
    }

    public BorderStyle getRight() {
        return right;
    }

    public void setRight(BorderStyle right) {
        this.right = right;
    }

    public BorderStyle getTop() {
        return top;
    }

    public void setTop(BorderStyle top) {
        this.top = top;
    }

    public BorderStyle getBottom() {
        return bottom;
    }

    public void setBottom(BorderStyle bottom) {
        this.bottom = bottom;
    }

    public BorderRadius getRadius() {
        return radius;
    }

    public void setRadius(BorderRadius radius) {
        this.radius = radius;
    }
}
