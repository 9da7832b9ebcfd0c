/*
 * Performs one iteration of a rightward column expansion. Every template column of the origin
 * cell's column iterate suite is copied by ColumnCellFiller and inserted after the current column.
 * The context then moves to the new column, so the next copy lands to its right. It returns the
 * cells the filler collected in the context.
 */
package com.dradador.report.core.runtime.build.expand.right.column;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;

import java.util.List;

public class ColumnExpander {

    public static final ColumnExpander INSTANCE = new ColumnExpander();

    private ColumnExpander() {

    }

    public List<RealCell> expandColumns(ColumnExpandContext context) {
        // The cast expects the origin cell's column iterate suite to be a RightIterateSuite; any
        // other suite type throws ClassCastException.
        RightIterateSuite columnIterateSuite = (RightIterateSuite) context.getOriginCell().getColumnIterateSuite();
        Column column = context.getColumn();
        Column singleIterateColumn = columnIterateSuite.getSingleIterateColumn();
        if (singleIterateColumn != null) {
            Column newColumn = ColumnCellFiller.INSTANCE.copyColumn(singleIterateColumn, context);
            column.after(newColumn, context);
            context.setColumn(newColumn);
        } else {
            Column[] iterateColumns = columnIterateSuite.getIterateColumns();
            // With template columns A, B, C after current column X, the result is X, A', B', C'.
            // Each copy becomes the anchor for the next one. setColumn must run before the next
            // copyColumn, because the filler pairs cells against context.getColumn().
            for (Column iColumn : iterateColumns) {
                Column newColumn = ColumnCellFiller.INSTANCE.copyColumn(iColumn, context);
                column.after(newColumn, context);
                column = newColumn;
                context.setColumn(column);
            }
        }

        return context.getCells();
    }
}
