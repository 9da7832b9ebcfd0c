/*
 * Runs one iteration of a rightward expansion driven by the origin cell's general iterate suite.
 * Each template column is copied through DuplicatorCellFiller and inserted right after the
 * previous copy, and the context then moves to that copy. When all copies are placed, it returns
 * the context's duplicated cell.
 */
package com.dradador.report.core.runtime.build.expand.right.duplicator;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.expand.right.RightColumnCell;

public class RealCellDuplicator {
    public static RealCellDuplicator INSTANCE = new RealCellDuplicator();

    private RealCellDuplicator() {
    }

    public RealCell expandRealCell(RightColumnCell context) {
        // The cast expects the origin cell's iterate suite to be a RightIterateSuite. This is the
        // general suite, not the column suite that ColumnExpander reads.
        RightIterateSuite iterateSuite = (RightIterateSuite) context.getOriginCell().getIterateSuite();
        Column column = context.getColumn();
        Column singleIterateColumn = iterateSuite.getSingleIterateColumn();
        if (singleIterateColumn != null) {
            Column newColumn = DuplicatorCellFiller.INSTANCE.copyColumn(singleIterateColumn, context);
            column.after(newColumn, context);
            context.setColumn(newColumn);
        } else {
            Column[] iterateColumns = iterateSuite.getIterateColumns();
            // With template columns A and B after current column X, the result is X, A', B'. The
            // context must point at each new copy before the next one is filled, because the
            // filler pairs cells against context.getColumn().
            for (Column iColumn : iterateColumns) {
                Column newColumn = DuplicatorCellFiller.INSTANCE.copyColumn(iColumn, context);
                column.after(newColumn, context);
                column = newColumn;
                context.setColumn(column);
            }
        }

        return context.getDuplicatedCell();
    }

}
