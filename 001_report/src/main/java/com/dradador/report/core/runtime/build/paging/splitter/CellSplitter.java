/*
 * Singleton splitter that walks a row's cells through their row links. It sends each cell to the
 * reference or real cell split through the protected splitCell method; cells of other types are
 * left alone.
 */
package com.dradador.report.core.runtime.build.paging.splitter;

import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;

public class CellSplitter extends AbstractCellSplitter {
    public static final CellSplitter INSTANCE = new CellSplitter();

    private CellSplitter() {
    }

    public void splitRow(Row row) {
        for (Cell cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
            this.splitCell(cell);
        }
    }

    protected void splitCell(Cell cell) {
        if (cell instanceof ReferenceCell) {
            this.splitReferenceCell((ReferenceCell) cell);
        } else if (cell instanceof RealCell) {
            this.splitRealCell((RealCell) cell);
        }
    }
}
