/*
 * Finds the cell that occupies a given row and column of the report, also when that position lies
 * inside a merged cell. locateCell returns a real cell placed exactly there, or a reference cell
 * already recorded for that position. Failing both, it creates a ReferenceCell for a merged cell
 * whose span covers the position and appends it to the caller's referenceCells list, so later
 * lookups of that position reuse it. A position covered by nothing raises BaskReportException.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.Tools;

import java.util.List;

public abstract class CellLocator {

    //根据定位点的行、列查找合适的单元格（兼容合并单元格场景）
    protected Cell locateCell(Row row, Column column, Report report, List<ReferenceCell> referenceCells) {
        if (row == null || column == null) {
            return null;
        }
        short rn = row.getOriginalRowNumber();
        short cn = column.getOriginalColumnNumber();
        //先查找是否合并单元格的被引用者
        for (RealCell cell : report.getCells()) {
            //真实单元格
            if (cell.getRow() == row && cell.getColumn() == column) {
                return cell;
            }
            //引用单元格
            for (ReferenceCell referenceCell : referenceCells) {
                // The reference list is scanned again inside each real-cell iteration, so an
                // existing reference at this position is returned as soon as the first real cell
                // fails the exact match.
                if (referenceCell.getRow() == row && referenceCell.getColumn() == column) {
                    return referenceCell;
                }
            }

            //合并单元格的被引用者
            short r1 = cell.getRow().getOriginalRowNumber();
            short c1 = cell.getColumn().getOriginalColumnNumber();
            // Both span bounds are inclusive, with the processed span added to the start. Example:
            // a cell at row 2, column 3 with processed rowspan 1 and colspan 2 covers rows 2 to 3
            // and columns 3 to 5.
            if (r1 <= rn && c1 <= cn) {
                int r2 = r1 + Tools.processSpan(cell.getRowspan());
                int c2 = c1 + Tools.processSpan(cell.getColspan());
                if (r2 >= rn && c2 >= cn) {
                    //被引用的合并单元格
                    ReferenceCell referenced = new ReferenceCell(cell, row, column);
                    referenceCells.add(referenced);
                    return referenced;
                }
            }
        }
        throw new BaskReportException("不能找到位于行[" + rn + "]、列[" + cn + "]上的单元格");
    }
}
