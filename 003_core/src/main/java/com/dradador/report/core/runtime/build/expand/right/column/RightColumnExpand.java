/*
 * Collects the cells produced while expanding a cell rightwards, anchored on the suite's first
 * iterate column. It also gives the base expander the column count for each iteration: one when
 * the suite has a single iterate column, otherwise the length of its iterate column array.
 */
package com.dradador.report.core.runtime.build.expand.right.column;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.right.RightColumnExpander;

import java.util.ArrayList;
import java.util.List;

public class RightColumnExpand extends RightColumnExpander {

    private List<RealCell> cells = new ArrayList<>();

    public RightColumnExpand(RealCell cell, RightIterateSuite rc, ExecutionContext ec) {
        super(cell, rc.getFirstIterateColumn(), ec);

        // A single iterate column takes precedence even if an iterate column array is also set.
        if (rc.getSingleIterateColumn() != null) {
            this.columnCount = 1;
        } else {
            this.columnCount = rc.getIterateColumns().length;
        }
    }

    @Override
    protected void addCell(RealCell cell) {
        cells.add(cell);
    }

    @Override
    protected List<RealCell> getCells() {
        return cells;
    }
}
