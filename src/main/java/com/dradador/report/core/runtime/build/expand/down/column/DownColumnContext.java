package com.dradador.report.core.runtime.build.expand.down.column;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.down.DownExpandContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 向右扩展的单元格按分栏数换到下方新行时的上下文
 */
public class DownColumnContext extends DownExpandContext {

    private final DownIterateSuite suite;

    private final List<RealCell> cells = new ArrayList<>();

    public DownColumnContext(RealCell cell, DownIterateSuite suite, ExecutionContext context) {
        super(cell, lastRow(suite), context);
        this.suite = suite;
        if (suite.getSingleIterateRow() != null) {
            this.iterateRowCount = 1;
        } else {
            this.iterateRowCount = suite.getIterateRows().length;
        }
    }

    private static Row lastRow(DownIterateSuite suite) {
        Row[] rows = suite.getIterateRows();
        return rows == null ? suite.getSingleIterateRow() : rows[rows.length - 1];
    }

    public DownIterateSuite getSuite() {
        return suite;
    }

    protected void addCell(RealCell cell) {
        cells.add(cell);
    }

    protected List<RealCell> getCells() {
        return cells;
    }
}
