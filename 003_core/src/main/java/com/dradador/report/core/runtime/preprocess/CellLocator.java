/*
 * Finds the cell at a row and column, including positions inside merged areas. ReferenceCells
 * already in the caller's list are reused first. Otherwise the report's real cells are scanned in
 * order: an exact row-and-column match is returned as it is, and the first cell whose span covers
 * the position is wrapped in a new ReferenceCell and added to the list. A position that no cell
 * covers throws BaskException.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.Tools;

import java.util.List;

public abstract class CellLocator {
    protected Cell findCell(Row row, Column column, Report report, List<ReferenceCell> rcells) {
        if (row == null) {
            return null;
        }

        if (column == null) {
            return null;
        }

        //cached before.
        for (ReferenceCell rc : rcells) {
            if (rc.getRow() == row && rc.getColumn() == column) {
                return rc;
            }
        }

        short rowNumber = row.getOriginalRowNumber();
        short columnNumber = column.getOriginalColumnNumber();
        for (RealCell cell : report.getCells()) {
            if (cell.getRow() == row && cell.getColumn() == column) {
                return cell;
            }
            short tempRowNumber = cell.getRow().getOriginalRowNumber();
            short tempColumnNumber = cell.getColumn().getOriginalColumnNumber();

            if (tempRowNumber <= rowNumber && tempColumnNumber <= columnNumber) {
                int tempMaxRowspan = tempRowNumber + Tools.processSpan(cell.getRowspan());
                int tempMaxColspan = tempColumnNumber + Tools.processSpan(cell.getColspan());

                // The end of the span is the start plus processSpan of the span, and it is
                // inclusive; e.g. start row 3 with a processed rowspan of 2 covers rows 3 through
                // 5.
                if (tempMaxRowspan >= rowNumber && tempMaxColspan >= columnNumber) {
                    ReferenceCell rc = new ReferenceCell(cell, row, column);
                    rcells.add(rc);
                    return rc;
                }
            }

        }

        throw new BaskException("不能找到位于行[" + rowNumber + "]、列[" + columnNumber + "]上的单元格");

    }
}
