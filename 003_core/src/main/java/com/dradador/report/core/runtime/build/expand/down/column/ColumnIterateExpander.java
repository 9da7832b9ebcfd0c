/*
 * Duplication context for copying a cell downward into column cells, built from a down-iterate
 * suite; it records how many rows one iteration spans and collects the cells produced.
 */
package com.dradador.report.core.runtime.build.expand.down.column;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.down.DownDuplicateContext;

import java.util.ArrayList;
import java.util.List;

public class ColumnIterateExpander extends DownDuplicateContext {
    private List<RealCell> cells = new ArrayList<>();

    public ColumnIterateExpander(RealCell cell, DownIterateSuite suite, ExecutionContext context) {
        super(cell, suite.getFirstIterateRow(), context);

        // 单行迭代时为 1，否则为迭代行的数量
        if (suite.getSingleIterateRow() != null) {
            this.iterateRowCount = 1;
        } else {
            this.iterateRowCount = suite.getIterateRows().length;
        }
    }

    /**
     * Cells accumulate in insertion order, and getCells hands back this same list, so later
     * additions show up in it.
     */
    protected void addCell(RealCell cell) {
        cells.add(cell);
    }

    protected List<RealCell> getCells() {
        return cells;
    }
}
