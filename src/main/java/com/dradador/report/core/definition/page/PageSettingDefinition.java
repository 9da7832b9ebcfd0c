package com.dradador.report.core.definition.page;

/**
 * 页面设置定义，尺寸单位为毫米
 */
public class PageSettingDefinition {
    private Paper paper;
    private double paperWidth;
    private double paperHeight;
    private double marginLeft;
    private double marginRight;
    private double marginTop;
    private double marginBottom;
    private Orientation orientation;
    // 分栏
    private PageColumn column;
    private HeaderFooterDefinition perPageHeaderFooter;
    private HeaderFooterDefinition firstPageHeaderFooter;
    private HeaderFooterDefinition lastPageHeaderFooter;
    private HeaderFooterDefinition evenPageHeaderFooter;
    private HeaderFooterDefinition oddPageHeaderFooter;

    public Paper getPaper() {
        return this.paper;
    }

    public double getPaperWidth() {
        return this.paperWidth;
    }

    public double getPaperHeight() {
        return this.paperHeight;
    }

    public double getMarginLeft() {
        return this.marginLeft;
    }

    public double getMarginRight() {
        return this.marginRight;
    }

    public double getMarginTop() {
        return this.marginTop;
    }

    public double getMarginBottom() {
        return this.marginBottom;
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public PageColumn getColumn() {
        return this.column;
    }

    public HeaderFooterDefinition getPerPageHeaderFooter() {
        return this.perPageHeaderFooter;
    }

    public HeaderFooterDefinition getFirstPageHeaderFooter() {
        return this.firstPageHeaderFooter;
    }

    public HeaderFooterDefinition getLastPageHeaderFooter() {
        return this.lastPageHeaderFooter;
    }

    public HeaderFooterDefinition getEvenPageHeaderFooter() {
        return this.evenPageHeaderFooter;
    }

    public HeaderFooterDefinition getOddPageHeaderFooter() {
        return this.oddPageHeaderFooter;
    }

    public void setPaper(final Paper paper) {
        this.paper = paper;
    }

    public void setPaperWidth(final double paperWidth) {
        this.paperWidth = paperWidth;
    }

    public void setPaperHeight(final double paperHeight) {
        this.paperHeight = paperHeight;
    }

    public void setMarginLeft(final double marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(final double marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(final double marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(final double marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    public void setColumn(final PageColumn column) {
        this.column = column;
    }

    public void setPerPageHeaderFooter(final HeaderFooterDefinition perPageHeaderFooter) {
        this.perPageHeaderFooter = perPageHeaderFooter;
    }

    public void setFirstPageHeaderFooter(final HeaderFooterDefinition firstPageHeaderFooter) {
        this.firstPageHeaderFooter = firstPageHeaderFooter;
    }

    public void setLastPageHeaderFooter(final HeaderFooterDefinition lastPageHeaderFooter) {
        this.lastPageHeaderFooter = lastPageHeaderFooter;
    }

    public void setEvenPageHeaderFooter(final HeaderFooterDefinition evenPageHeaderFooter) {
        this.evenPageHeaderFooter = evenPageHeaderFooter;
    }

    public void setOddPageHeaderFooter(final HeaderFooterDefinition oddPageHeaderFooter) {
        this.oddPageHeaderFooter = oddPageHeaderFooter;
    }
}
