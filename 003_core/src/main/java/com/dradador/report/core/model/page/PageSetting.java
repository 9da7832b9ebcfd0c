/*
 * Holds a report's page layout (paper, size, margins, orientation, column) and up to five
 * header/footer definitions, and decides which definitions apply to a given page.
 * headerFooterCompute is called with the execution context and one Page. It applies the per-page
 * definition to every page, checks the page number against the first, last, even and odd rules,
 * and stores each computed result on the Page. The last-page rule reads the size of the report's
 * page list from the context, so a page counts as last only if that list already holds every page.
 * containHeaderFooter reports whether any definition has content.
 */
package com.dradador.report.core.model.page;

import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class PageSetting {

    private Paper paper;

    private double paperWidth;
    private double paperHeight;

    private double marginTop;
    private double marginBottom;
    private double marginLeft;
    private double marginRight;

    private Orientation orientation;

    @JsonIgnore
    private PageColumn column;

    @JsonIgnore
    private HeaderFooter perPageHeaderFooter;

    @JsonIgnore
    private HeaderFooter firstPageHeaderFooter;

    @JsonIgnore
    private HeaderFooter lastPageHeaderFooter;

    @JsonIgnore
    private HeaderFooter evenPageHeaderFooter;

    @JsonIgnore
    private HeaderFooter oddPageHeaderFooter;

    /**
     * The rules are not exclusive, so one Page can receive several results. For example, page 4 of
     * 4 gets per-page, last and even, and page 1 of a one-page report gets per-page, first, last
     * and odd.
     */
    public void headerFooterCompute(ExecutionContext context, Page p) {
        if (perPageHeaderFooter != null) {
            p.setPerPageHeaderFooter(perPageHeaderFooter.doCompute(context));
        }

        if (p.getPageNumber() == 1 && firstPageHeaderFooter != null) {
            p.setFirstPageHeaderFooter(firstPageHeaderFooter.doCompute(context));
        }

        // The page count is read on every call, so the result depends on how many pages the report
        // holds at that moment.
        int tp = context.getReport().getPages().size();
        if (p.getPageNumber() == tp && lastPageHeaderFooter != null) {
            p.setLastPageHeaderFooter(lastPageHeaderFooter.doCompute(context));
        }

        // A remainder of 0 marks even page numbers; any other remainder goes to the odd rule.
        int flag = p.getPageNumber() % 2;

        if (flag == 0 && evenPageHeaderFooter != null) {
            p.setEvenPageHeaderFooter(evenPageHeaderFooter.doCompute(context));
        }

        if (flag != 0 && oddPageHeaderFooter != null) {
            p.setOddPageHeaderFooter(oddPageHeaderFooter.doCompute(context));
        }
    }

    /**
     * A slot counts only if its HeaderFooter exists and has a header or a footer, so an object
     * with both sides null does not count. The method returns true at the first slot that
     * qualifies.
     */
    public boolean containHeaderFooter() {
        if (perPageHeaderFooter != null && (perPageHeaderFooter.getHeader() != null || perPageHeaderFooter.getFooter() != null)) {
            return true;
        }
        if (firstPageHeaderFooter != null && (firstPageHeaderFooter.getHeader() != null || firstPageHeaderFooter.getFooter() != null)) {
            return true;
        }
        if (lastPageHeaderFooter != null && (lastPageHeaderFooter.getHeader() != null || lastPageHeaderFooter.getFooter() != null)) {
            return true;
        }
        if (evenPageHeaderFooter != null && (evenPageHeaderFooter.getHeader() != null || evenPageHeaderFooter.getFooter() != null)) {
            return true;
        }
        if (oddPageHeaderFooter != null && (oddPageHeaderFooter.getHeader() != null || oddPageHeaderFooter.getFooter() != null)) {
            return true;
        }

        return false;
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public double getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(double paperWidth) {
        this.paperWidth = paperWidth;
    }

    public double getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(double paperHeight) {
        this.paperHeight = paperHeight;
    }

    public double getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(double marginTop) {
        this.marginTop = marginTop;
    }

    public double getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(double marginBottom) {
        this.marginBottom = marginBottom;
    }

    public double getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(double marginLeft) {
        this.marginLeft = marginLeft;
    }

    public double getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(double marginRight) {
        this.marginRight = marginRight;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public PageColumn getColumn() {
        return column;
    }

    public void setColumn(PageColumn column) {
        this.column = column;
    }

    public HeaderFooter getPerPageHeaderFooter() {
        return perPageHeaderFooter;
    }

    public void setPerPageHeaderFooter(HeaderFooter perPageHeaderFooter) {
        this.perPageHeaderFooter = perPageHeaderFooter;
    }

    public HeaderFooter getFirstPageHeaderFooter() {
        return firstPageHeaderFooter;
    }

    public void setFirstPageHeaderFooter(HeaderFooter firstPageHeaderFooter) {
        this.firstPageHeaderFooter = firstPageHeaderFooter;
    }

    public HeaderFooter getLastPageHeaderFooter() {
        return lastPageHeaderFooter;
    }

    public void setLastPageHeaderFooter(HeaderFooter lastPageHeaderFooter) {
        this.lastPageHeaderFooter = lastPageHeaderFooter;
    }

    public HeaderFooter getEvenPageHeaderFooter() {
        return evenPageHeaderFooter;
    }

    public void setEvenPageHeaderFooter(HeaderFooter evenPageHeaderFooter) {
        this.evenPageHeaderFooter = evenPageHeaderFooter;
    }

    public HeaderFooter getOddPageHeaderFooter() {
        return oddPageHeaderFooter;
    }

    public void setOddPageHeaderFooter(HeaderFooter oddPageHeaderFooter) {
        this.oddPageHeaderFooter = oddPageHeaderFooter;
    }

}
