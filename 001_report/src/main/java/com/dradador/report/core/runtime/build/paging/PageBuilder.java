/*
 * Lays a filled report out into pages. It walks the rows, adds the heights of unbanded rows
 * against the printable height, and opens a new Page when that area fills or a forced break
 * applies. At each break the spans on the closing row are split, and the repeat header and footer
 * rows are attached to the page. Afterwards the page count is cached in the ExecutionContext. When
 * lazy cells, headers/footers or a watermark need it, each page is then revisited with its own
 * page number.
 */
package com.dradador.report.core.runtime.build.paging;

import com.dradador.report.core.definition.page.Dimension;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.watermaker.PageWatermaker;
import com.dradador.report.core.model.watermaker.Watermaker;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.paging.splitter.CellSplitter;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageBuilder {
    public static final PageBuilder INSTANCE = new PageBuilder();

    private PageBuilder() {
    }

    /**
     * Column and row numbers are assigned here and are later read when spans are cut, so each row
     * is numbered before any break uses it.
     */
    public void paginate(ReportInstance report) {
        Dimension printArea = this.computePrintArea(report.getPageSetting());
        Column column = report.getColumns().first();
        int index = 1;

        while (column != null) {
            column.setColumnNumber(index++);
            column = column.next();
        }

        RepeatRows repeatRows = this.collectRepeatRows(report);
        Row row = report.getRows().first();
        column = report.getColumns().first();
        int pageNumber = 1;
        // Each page starts with the repeat rows' height already counted, because every page
        // receives those rows.
        int height = repeatRows.height;
        Page curPage = new Page(row, column, pageNumber++);
        report.addPage(curPage);
        int rowIndex = 1;
        boolean found = false;
        ExecutionContext ctx = new ExecutionContext(report);

        for (; row != null; row = row.next()) {
            row.setRowNumber(rowIndex++);
            row.executePagingConditionRenderCells(ctx);
            curPage.addRepeatRowOriginalRowNumber(row);
            if (row.getBand() == null) {
                height += this.rowHeight(row);
            }

            // start a new page when the print area is full or a forced page break applies
            if (height >= printArea.getHeight() || row.prev() != null && row.prev().isForcePaging() || row.prev() != null && row.isForcePagingBefore()) {
                // Example: with a 700pt area, 40pt of repeat rows and 20pt rows, the height
                // reaches 700 on row 33. The page then ends at row 32, and row 33 opens the next
                // page with a height of 20 + 40 = 60. If the first row alone fills the area, it
                // serves as the closing row.
                Row lastRow = row.prev();
                if (lastRow == null) {
                    lastRow = row;
                }

                curPage.setLastRow(lastRow);
                CellSplitter.INSTANCE.splitRow(lastRow);
                curPage.addRepeatRows(repeatRows.headerRows, repeatRows.footerRows);
                curPage = new Page(row, column, pageNumber++);
                curPage.increaseRowSize(row);
                report.addPage(curPage);
                // The current row already belongs to the new page, so its height is counted now.
                height = this.rowHeight(row) + repeatRows.height;
            } else {
                curPage.increaseRowSize(row);
            }

            if (row.getPageCells() != null) {
                curPage.addPageCells(row.getPageCells());
            }

            // found only decides whether the per-page pass below runs.
            if (curPage.addLazyRow(row) && !found) {
                found = true;
            }

            // Closes the final page, which no break ever closed.
            if (row.next() == null) {
                curPage.setLastRow(row);
                curPage.addRepeatRows(repeatRows.headerRows, repeatRows.footerRows);
            }
        }

        // Stored before the per-page pass so that expressions evaluated there can read the total
        // page count.
        ctx.getCache().put("pages", report.getPages().size());
        if (found || report.getPageSetting().containHeaderFooter() || report.getSetting().getWatermaker() != null) {
            this.computeHeadersFooters(ctx);
        }

        report.buildPreviewTitle(ctx);
    }

    /**
     * With no repeat rows, both lists are empty and the height is 0. Each repeat row needs a band,
     * and any band other than headerrepeat counts as a footer.
     */
    private RepeatRows collectRepeatRows(ReportInstance report) {
        List<Row> headerRows = new ArrayList();
        List<Row> footerRows = new ArrayList();
        List<Row> rows = report.getRepeatRows();
        if (rows == null) {
            return new RepeatRows(this, headerRows, footerRows, 0);
        } else {
            int height = 0;

            Iterator<Row> iterator = rows.iterator();

            while (iterator.hasNext()) {
                Row row = iterator.next();
                height += this.rowHeight(row);
                if (row.getBand().equals(Band.headerrepeat)) {
                    PageRowCopier.INSTANCE.addRow(headerRows, row);
                } else {
                    PageRowCopier.INSTANCE.addRow(footerRows, row);
                }
            }

            return new RepeatRows(this, headerRows, footerRows, height);
        }
    }

    /**
     * A computed height takes precedence over the declared one.
     */
    private short rowHeight(Row row) {
        return row.getComputedHeight() == null ? row.getHeight() : row.getComputedHeight();
    }

    /**
     * For each page, the context is pointed at that page and the cache gets its number, so lazy
     * cells, header/footer expressions and the watermark all see that page.
     */
    private void computeHeadersFooters(ExecutionContext ctx) {
        ctx.markComplete();
        ReportInstance report = ctx.getReportInstance();
        PageSetting pageSetting = report.getPageSetting();
        Iterator<Page> iterator = report.getPages().iterator();

        while (iterator.hasNext()) {
            Page page = iterator.next();
            ctx.setPage(page);
            ctx.getCache().put("page", page.getPageNumber());
            page.executeLazyCells(ctx);
            pageSetting.headerFooterCompute(ctx, page);
            applyWatermark(ctx, page);
        }

    }

    private void applyWatermark(ExecutionContext ctx, Page page) {
        Watermaker watermaker = ctx.getReportInstance().getWatermaker();
        if (watermaker == null) {
            return;
        }
        Object value = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(watermaker.getExpression(), ctx));
        // A null result yields empty watermark text.
        String text = value == null ? "" : value.toString();
        page.setWatermaker(new PageWatermaker(text, watermaker.getStyle()));
    }

    /**
     * Uses the paper's own dimension, or else the custom size, minus the margins; landscape swaps
     * width and height. For example, 210 x 297 with 10 on each margin gives 190 x 277 in portrait
     * or 277 x 190 in landscape, before Tools.mmToPt converts it.
     */
    private Dimension computePrintArea(PageSetting pageSetting) {
        Dimension size = pageSetting.getPaper().getDimension();
        if (size == null) {
            size = new Dimension(pageSetting.getPaperWidth(), pageSetting.getPaperHeight());
        }

        double width = 0.0D;
        double height = 0.0D;
        if (pageSetting.getOrientation().equals(Orientation.portrait)) {
            width = size.getWidth() - pageSetting.getMarginLeft() - pageSetting.getMarginRight();
            height = size.getHeight() - pageSetting.getMarginTop() - pageSetting.getMarginBottom();
        } else {
            width = size.getHeight() - pageSetting.getMarginLeft() - pageSetting.getMarginRight();
            height = size.getWidth() - pageSetting.getMarginTop() - pageSetting.getMarginBottom();
        }

        return new Dimension(Tools.mmToPt(width), Tools.mmToPt(height));
    }
}
