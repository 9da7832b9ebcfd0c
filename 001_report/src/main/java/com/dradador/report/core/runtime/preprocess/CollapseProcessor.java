/*
 * Marks the rows and cells affected when a downward-expanding dataset cell with collapsing enabled
 * is collapsed. For each such cell, markChildrenCollapse recursively finds every cell reached
 * through left-parent links from it, flags those cells and their rows, and collects the rows in a
 * CollapseRowTracker. The collapsing cell keeps the collected row set. markCollapseCellsOnRow then
 * flags the cells on the collapsing cell's own row whose vertical extent reaches outside the
 * collected range.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.row.Row;

public class CollapseProcessor {


    public static final CollapseProcessor instance = new CollapseProcessor();

    private CollapseProcessor() {
    }

    //设置单元格折叠属性
    public void processCollapse(Report report) {
        for (RealCell cell : report.getCells()) {
            //只能是向下扩展
            if (!cell.isEnabledCollapse()) {
                continue;
            }
            if (!(cell.getContent() instanceof DatasetContent)) {
                continue;
            }
            if (!cell.getProperty().getExpandType().equals(ExpandType.down)) {
                continue;
            }

            CollapseRowTracker range = new CollapseRowTracker();
            markChildrenCollapse(cell, cell, report, range);
            // When no cell has this one as left parent, the tracker's rows stay null and the
            // collapse rows are left unset. Its range is then 0 to 0, so any cell on the row
            // starting above row 0 or extending past it is flagged.
            if (range.getRows() != null) {
                cell.setCollapseRows(range.getRows());
            }
            markCollapseCellsOnRow(cell.getRow(), range);
        }
    }

    //标记所有继承于指定取值单元格的子单元格（递归）
    private void markChildrenCollapse(RealCell parent, RealCell cell, Report report, CollapseRowTracker range) {
        // Every level scans all report cells for direct left children; grandchildren and deeper
        // cells are reached through the recursive call.
        for (RealCell other : report.getCells()) {
            if (other.getLeftCell() != cell) {
                continue;
            }
            other.getProperty().setParentEnabledCollapse(true);
            other.getRow().setExistCollapseCell(true);
            range.addRow(other.getRow());
            markChildrenCollapse(parent, other, report, range);
        }
    }

    //从折叠范围记录器获取范围，如果当前行单元格范围外层，则为折叠超出了影响范围（行数）
    private void markCollapseCellsOnRow(Row row, CollapseRowTracker range) {
        Cell c = row.getCells().getRowFirst();
        while (c != null) {
            // A reference cell stands for a merged cell covering this row, so the extent is taken
            // from the referenced real cell.
            if (c instanceof ReferenceCell) {
                RealCell rc = ((ReferenceCell) c).getRefCell();
                short minRow = rc.getRow().getOriginalRowNumber();
                int maxRow = minRow + rc.getRowspan();
                // The extent is the row number up to the row number plus the raw rowspan. Example:
                // a cell at row 4 with rowspan 2 spans 4 to 6; against a tracked range of 5 to 8,
                // 4 < 5, so both the row and the cell are flagged.
                if (minRow < range.getMinRow() || maxRow > range.getMaxRow()) {
                    row.setExistSpanCollapseCell(true);
                    rc.getProperty().setExistCollapseCellOnRow(true);
                }

            } else if (c instanceof RealCell) {
                RealCell rc = (RealCell) c;
                short minRow = rc.getRow().getOriginalRowNumber();
                int maxRow = minRow + rc.getRowspan();
                if (minRow < range.getMinRow() || maxRow > range.getMaxRow()) {
                    row.setExistSpanCollapseCell(true);
                    rc.getProperty().setExistCollapseCellOnRow(true);
                }
            }
            c = c.nextRowCell;
        }
    }

}
