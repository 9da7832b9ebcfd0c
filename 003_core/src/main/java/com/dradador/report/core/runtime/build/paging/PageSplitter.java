/*
 * The rows of a built report are walked top to bottom, and their heights are summed against the
 * printable height so that each page records its first and last rows. Each page also gets the
 * repeated header and other rows and collects its page cells and lazy rows. After the walk the
 * page total is stored as the built-in "pages" parameter. A second pass over every page runs only
 * when a lazy row was seen, a header or footer is configured, or a watermark is set.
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
import com.dradador.report.core.runtime.build.paging.splitter.SplitHelper;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a report instance into pages, then computes lazy cells, headers/footers and watermarks for each page.
 */
public class PageSplitter {

    /**
     * Shared instance; each paginate call keeps its state in locals and in a fresh
     * ExecutionContext, so no state carries over between reports.
     */
    public static final PageSplitter INSTANCE = new PageSplitter();

    private PageSplitter() {
    }

    public void paginate(ReportInstance report) {
        Dimension d = computeContentDimension(report.getPageSetting());

        // Columns are numbered from 1 in list order before the row walk starts.
        Column nowColumn = report.getColumns().first();
        int currentColumn = 1;
        while (nowColumn != null) {
            nowColumn.setColumnNumber(currentColumn++);
            nowColumn = nowColumn.next();
        }

        RepeatRowSet repeatRows = buildRepeatRows(report);

        Row currentRow = report.getRows().first();

        Column currentColumns = report.getColumns().first();

        int currentPage = 1;
        Page page = new Page(currentRow, currentColumns, currentPage);
        report.addPage(page);
        // A page starts already filled by the total height of the repeat rows, so body rows only
        // get what is left; e.g. a 700pt content height with 50pt of repeat rows leaves 650pt.
        int currentHeight = repeatRows.repeatHeight;
        int currentRowIndex = 1;
        int hasLazy = 0;
        ExecutionContext ec = new ExecutionContext(report);

        while (currentRow != null) {
            // Row numbers are assigned from 1 in walk order, overwriting any earlier numbering.
            currentRow.setRowNumber(currentRowIndex++);

            //先执行本行中参与分页条件判断的单元格
            currentRow.executePagingConditionRenderCells(ec);

            page.addRepeatRowOriginalRowNumber(currentRow);

            //当前行不为带状区域表头或表尾行，才进行行高累加。
            if (currentRow.getBand() == null) {
                currentHeight += getRowHeight(currentRow);
            }

            // Break before this row when the running height reaches the limit, when the previous
            // row forces a break after itself, or when this row forces one before itself; the prev
            // checks keep the first row from forcing a break. E.g. limit 650, running 600, row 60
            // gives 660 >= 650, so this row opens the next page; reaching exactly 650 also breaks.
            if (currentHeight >= d.getHeight() || (currentRow.prev() != null && currentRow.prev().isForcePaging()) || (currentRow.prev() != null && currentRow.isForcePagingBefore())) {
                Row wrapRow = currentRow.prev();
                // Only the first row has no predecessor, and then the finished page is closed at
                // that row itself.
                if (wrapRow == null) {
                    wrapRow = currentRow;
                }
                //new page
                page.setLastRow(wrapRow);


                //split at the last row of the finished page
                SplitHelper.INSTANCE.splitAt(wrapRow);

                page.addRepeatRows(repeatRows.headerRows, repeatRows.otherRows);

                // The row that triggered the break opens the new page, and the running height
                // restarts at that row's height plus the repeat height.
                page = new Page(currentRow, currentColumns, ++currentPage);
                page.increaseRowSize(currentRow);
                report.addPage(page);
                currentHeight = getRowHeight(currentRow) + repeatRows.repeatHeight;
            } else {
                page.increaseRowSize(currentRow);
            }
            if (currentRow.getPageCells() != null) {
                page.addPageCells(currentRow.getPageCells());
            }
            // hasLazy latches to 1 once any row is reported lazy and is never reset during the
            // walk.
            if (page.addLazyRow(currentRow)) {
                if (hasLazy == 0) {
                    hasLazy = 1;
                }
            }

            //的确是最后一行，则应该关闭当前页。
            if (currentRow.next() == null) {
                page.setLastRow(currentRow);
                page.addRepeatRows(repeatRows.headerRows, repeatRows.otherRows);
            }

            currentRow = currentRow.next();

        }

        // Stored only after the walk, so the final total is known before lazy cells, headers,
        // footers and watermarks are evaluated.
        ec.getBuiltInParameters().put("pages", report.getPages().size());

        if (hasLazy == 1 || report.getPageSetting().containHeaderFooter() || report.getSetting().getWatermaker() != null) {
            renderPages(ec);
        }

        report.buildPreviewTitle(ec);
    }

    /**
     * Sums the heights of all repeat-row templates and sorts them by band: headerrepeat rows go to
     * the header list, and every other band goes to the second list. A null template list yields
     * two empty lists and zero height.
     */
    private RepeatRowSet buildRepeatRows(ReportInstance report) {
        List<Row> headerRows = new ArrayList<>();
        List<Row> repeatRows = new ArrayList<>();

        List<Row> repeatRowsTeplate = report.getRepeatRows();
        if (repeatRowsTeplate == null) {
            return new RepeatRowSet(this, headerRows, repeatRows, 0);
        }

        int repeatHeight = 0;
        for (Row row : repeatRowsTeplate) {
            repeatHeight += getRowHeight(row);
            if (row.getBand().equals(Band.headerrepeat)) {
                RepeatRowCollector.INSTANCE.addRow(headerRows, row);
            } else {
                RepeatRowCollector.INSTANCE.addRow(repeatRows, row);
            }
        }

        return new RepeatRowSet(this, headerRows, repeatRows, repeatHeight);

    }

    /**
     * A computed height, when one has been set, wins over the declared height.
     */
    private short getRowHeight(Row row) {
        if (row.getComputedHeight() == null) {
            return row.getHeight();
        }
        return row.getComputedHeight();
    }

    private void renderPages(ExecutionContext ec) {
        ec.disableCacheLazyCell();

        ReportInstance report = ec.getReport();

        PageSetting pageSetting = report.getPageSetting();
        for (Page page : report.getPages()) {
            // The current page and its "page" number are set before anything on it is evaluated,
            // so lazy cells, header/footer and watermark expressions see this page's own number.
            ec.setCurrentPage(page);

            ec.getBuiltInParameters().put("page", page.getPageNumber());

            //render lazy cell
            page.executeLazyCells(ec);

            pageSetting.headerFooterCompute(ec, page);

            applyWatermark(ec, page);

        }
    }

    /**
     * The watermark expression is run again for every page so its text can depend on the page
     * parameters; a null result becomes empty text.
     */
    private void applyWatermark(ExecutionContext ec, Page page) {
        Watermaker wk = ec.getReport().getWatermaker();
        if (wk == null) {
            return;
        }
        Object object = ExpressionUtils.runExpression(wk.getExpression(), ec);
        Object data = ExpressionUtils.buildExpressionData(object);

        String value = "";
        if (data != null) {
            value = data.toString();
        }

        PageWatermaker pw = new PageWatermaker(value, wk.getStyle());
        page.setWatermaker(pw);
    }

    /**
     * Printable area is the paper size minus the margins, converted with Tools.mmToPt. The size
     * comes from the paper preset, or from the custom width and height when the preset gives none.
     * Paper width and height are swapped for landscape. E.g. portrait 210x297 with 10 on every
     * margin gives 190x277 before conversion.
     */
    private Dimension computeContentDimension(PageSetting ps) {
        Dimension paper = ps.getPaper().getDimension();
        if (paper == null) {
            paper = new Dimension(ps.getPaperWidth(), ps.getPaperHeight());
        }
        double innerWidth = 0;
        double innerHeight = 0;

        if (ps.getOrientation().equals(Orientation.portrait)) {
            innerWidth = paper.getWidth() - ps.getMarginLeft() - ps.getMarginRight();
            innerHeight = (paper.getHeight() - ps.getMarginTop() - ps.getMarginBottom());
        } else {
            innerWidth = paper.getHeight() - ps.getMarginLeft() - ps.getMarginRight();
            innerHeight = (paper.getWidth() - ps.getMarginTop() - ps.getMarginBottom());
        }

        return new Dimension(Tools.mmToPt(innerWidth), Tools.mmToPt(innerHeight));
    }
}
