/*
 * Cuts vertical spans at a page's closing row. The origin cell keeps a shortened page rowspan. A
 * derived cell with iterate index -1 carries the remaining rows and is attached to the cell that
 * follows in the column list, optionally repeating the value and the collapse settings.
 */
package com.dradador.report.core.runtime.build.paging.splitter;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;

public abstract class AbstractCellSplitter {
    /**
     * Only the reference cell in the origin's own column acts, so each span is cut once. A
     * continuation left by an earlier break becomes the origin.
     */
    protected void splitReferenceCell(ReferenceCell cell) {
        RealCell refRealCell = cell.getRefCell();
        if (cell.getColumn() != refRealCell.getColumn()) {
            return;
        }

        int rowspan = refRealCell.getRowspan();
        RealCell recentNewCell = refRealCell.getRecentNewCell();
        if (recentNewCell != null && recentNewCell.getIterateIndex() == -1) {
            refRealCell = recentNewCell;
        }

        if (refRealCell.getPageRowspan() != null) {
            rowspan = refRealCell.getPageRowspan();
        }

        // Example: an origin on row 10 spanning 5 rows, with the break on row 12, gives 3, leaving
        // 5 - 3 = 2 rows for the continuation. A break on row 14 matches the span and changes
        // nothing.
        int pageRowspan = cell.getRow().getRowNumber() - refRealCell.getRow().getRowNumber() + 1;
        if (pageRowspan == rowspan) {
            return;
        }

        // cut the span at this row and continue the rest in a derived cell on the next page
        refRealCell.setPageRowspan(pageRowspan);
        RealCell iteratedCell = refRealCell.deriveNewCell();
        if (refRealCell.getProperty().isPagingRepeatContent()) {
            iteratedCell.setValue(refRealCell.getValue());
            iteratedCell.setDisplayValue(refRealCell.getDisplayValue());
        }

        // Kept on the original real cell so that later breaks in this span find the latest
        // continuation.
        cell.getRefCell().setRecentNewCell(iteratedCell);
        iteratedCell.setIterateIndex(-1);
        iteratedCell.setPageRowspan(rowspan - pageRowspan);
        ((ReferenceCell) cell.nextColumnCell).attachPageCell(iteratedCell);
        if (refRealCell.getProperty().isExistCollapseCellOnRow() && refRealCell.getRow().isExistSpanCollapseCell()) {
            iteratedCell.getRow().addSpanCollapseCell(iteratedCell);
            iteratedCell.setCollapseRows(refRealCell.getCollapseRows());
        }

        if (refRealCell.isEnabledCollapse()) {
            iteratedCell.setCollapseRows(refRealCell.getCollapseRows());
        }

    }

    /**
     * A cell that starts a span of 2 or more rows on the closing row keeps a page rowspan of 0.
     * For example, a span of 4 leaves 3 rows for the continuation.
     */
    protected void splitRealCell(RealCell cell) {
        int rowspan = cell.getRowspan();
        if (cell.getPageRowspan() != null) {
            rowspan = cell.getPageRowspan();
        }

        if (rowspan < 2) {
            return;
        }

        cell.setPageRowspan(0);
        RealCell iteratedCell = cell.deriveNewCell();
        if (cell.getProperty().isPagingRepeatContent()) {
            iteratedCell.setValue(cell.getValue());
            iteratedCell.setDisplayValue(cell.getDisplayValue());
        }

        iteratedCell.setIterateIndex(-1);
        --rowspan;
        iteratedCell.setPageRowspan(rowspan);
        cell.setRecentNewCell(iteratedCell);
        ((ReferenceCell) cell.nextColumnCell).attachPageCell(iteratedCell);
        if (cell.getRow().isExistSpanCollapseCell()) {
            iteratedCell.getRow().setExistSpanCollapseCell(true);
        }

        iteratedCell.addToRowLazyProcessCell(iteratedCell.getRow());
        if (cell.isEnabledCollapse()) {
            iteratedCell.setCollapseRows(cell.getCollapseRows());
        }

    }
}
