/*
 * Copies a list of source rows into a fresh chain of rows for one page, skipping rows that the
 * page already repeats, and reports the chain as PageRows. Each copied row gets new cells.
 * Reference cells point at their original real cell, while real cells are derived copies whose row
 * spans are clipped to the rows left in the list.
 */
package com.dradador.report.core.runtime.build.paging;

import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.CellLinkedList;

import java.util.Iterator;
import java.util.List;

public class PageRowCopier {
    public static final PageRowCopier INSTANCE = new PageRowCopier();

    private PageRowCopier() {
    }

    /**
     * Returns null for an empty list, or when every row is already on the page. maxRowspan counts
     * the rows from the current one to the end, and it also drops for skipped rows. With three
     * rows, a cell with rowspan 5 in the first copy is clipped to 3, and one in the second copy is
     * clipped to 2.
     */
    public PageRows copyRows(List<Row> rows, Page page) {
        if (rows.size() == 0) {
            return null;
        } else {
            boolean containsLazy = false;
            Row firstRow = null;
            Row lastRow = null;
            Row pagePrevRow = null;
            short rowCount = 0;
            int maxRowspan = rows.size();

            Row row;
            Iterator<Row> iterator;
            for (iterator = rows.iterator(); iterator.hasNext(); --maxRowspan) {
                row = iterator.next();
                // rows already repeated on this page are skipped
                if (!page.repeatRowExist(row)) {
                    ++rowCount;
                    // containsLazy reflects only whether a copied source row has a lazy cell list.
                    if (row.getLazyCells() != null) {
                        containsLazy = true;
                    }

                    Row newRow = row.newRow(0);
                    this.copyCells(row, newRow, maxRowspan);
                    // Copies are chained through page prev/next links in source order.
                    if (pagePrevRow == null) {
                        firstRow = newRow;
                        pagePrevRow = newRow;
                    } else {
                        pagePrevRow.setPageNext(newRow);
                        newRow.setPagePrev(pagePrevRow);
                        pagePrevRow = newRow;
                    }

                    lastRow = newRow;
                }
            }

            if (firstRow == null) {
                return null;
            } else {
                return new PageRows(firstRow, lastRow, containsLazy, rowCount);
            }
        }
    }


    protected void addRow(List<Row> rows, Row row) {
        rows.add(row);
    }

    /**
     * Cells other than reference and real cells are not copied. A rowspan of 0 or 1 is kept as it
     * is. Real cells with lazy expressions are registered on the new row so they can be evaluated
     * later.
     */
    private void copyCells(Row srcRow, Row newRow, int maxRowspan) {
        Cell srcRowCell = srcRow.getCells().getRowFirst();

        CellLinkedList newRowCells;
        for (newRowCells = new CellLinkedList(); srcRowCell != null; srcRowCell = srcRowCell.nextRowCell) {
            if (srcRowCell instanceof ReferenceCell) {
                ReferenceCell srcCell = (ReferenceCell) srcRowCell;
                newRowCells.addRowCell(new ReferenceCell(srcCell.getRefCell(), newRow, srcCell.getColumn()));
            } else if (srcRowCell instanceof RealCell) {
                RealCell srcCell = (RealCell) srcRowCell;
                RealCell newCell = srcCell.deriveNewCell();
                newCell.setRow(newRow);
                int rowspan = newCell.getRowspan();
                // a span may not reach past the remaining copied rows
                if (rowspan > 1 && rowspan > maxRowspan) {
                    rowspan = maxRowspan;
                }

                newCell.setPageRowspan(rowspan);
                newCell.setValue(srcCell.getValue());
                newRowCells.addRowCell(newCell);
                if (srcCell.isContainLazyExpression()) {
                    newRow.addLazyCell(newCell);
                }
            }
        }

        newRow.setCells(newRowCells);
    }
}
