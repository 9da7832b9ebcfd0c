/*
 * Extends RightColumnCell with the number of template columns copied per iteration and with a list
 * of the new cells that ColumnCellFiller matches by name to the origin cell. The context starts at
 * the suite's first iterate column.
 */
package com.dradador.report.core.runtime.build.expand.right.column;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.right.RightColumnCell;

import java.util.ArrayList;
import java.util.List;

public class ColumnExpandContext extends RightColumnCell {

    /**
     * Filled through addCell by ColumnCellFiller and returned whole by ColumnExpander after an
     * iteration.
     */
    private List<RealCell> cells = new ArrayList<>();

    public ColumnExpandContext(RealCell rawCell, RightIterateSuite rightIterateSuite, ExecutionContext cellEvalContext) {
        super(rawCell, rightIterateSuite.getFirstIterateColumn(), cellEvalContext);

        // A single iterate column counts as 1. Otherwise the count is the length of the iterate
        // column array, e.g. 3 for three template columns.
        if (rightIterateSuite.getSingleIterateColumn() != null) {
            this.columnCount = 1;
        } else {
            Column[] iterateColumns = rightIterateSuite.getIterateColumns();

            this.columnCount = iterateColumns.length;
        }
    }


    protected void addCell(RealCell cell) {
        this.cells.add(cell);
    }


    protected List<RealCell> getCells() {
        return this.cells;
    }
}
