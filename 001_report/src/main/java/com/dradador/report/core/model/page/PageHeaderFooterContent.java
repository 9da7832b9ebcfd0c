/*
 * Header or footer text after evaluation, with one string per slot. A slot is null when its
 * expression was unset or gave null. The style comes from the definition.
 */
package com.dradador.report.core.model.page;

public class PageHeaderFooterContent {

    private String left;

    private String center;

    private String right;

    private HeaderFooterContentStyle style;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public HeaderFooterContentStyle getStyle() {
        return style;
    }

    /**
     * Protected, so only this package or subclasses can set it; HeaderFooterContent.compute does
     * so.
     */
    protected void setStyle(HeaderFooterContentStyle style) {
        this.style = style;
    }
}
