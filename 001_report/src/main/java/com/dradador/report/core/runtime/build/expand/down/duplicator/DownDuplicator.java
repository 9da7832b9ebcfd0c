/*
 * Produces one downward copy of the context cell's iterate rows for the current iteration and
 * returns the copy of the context cell itself. Each template row is copied by DownRowDuplicator,
 * which records the copied context cell in the context through setNewCell. Each copied row is
 * inserted with after on the running row, and the context's row then moves to it, so the next call
 * continues from the last inserted row. Copied rows are also registered as collapse rows on the
 * new cell and, through getLeftCell, on cells further left.
 */
package com.dradador.report.core.runtime.build.expand.down.duplicator;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.expand.down.DownExpandContext;

import java.util.ArrayList;
import java.util.List;

public class DownDuplicator {

    /**
     * Shared stateless instance; all per-call state lives in the DownExpandContext.
     */
    public static DownDuplicator instance = new DownDuplicator();

    private DownDuplicator() {

    }

    public RealCell duplicate(DownExpandContext context) {
        // Cleared first so that a cell left by an earlier iteration is never returned; only
        // copying the context cell sets it again.
        context.setNewCell(null);

        DownIterateSuite iterateSuite = (DownIterateSuite) context.getCell().getIterateSuite();

        // A non-null single iterate row takes the one-row path; otherwise every row from
        // getIterateRows is copied in order.
        Row row = iterateSuite.getSingleIterateRow();

        Row cRow = context.getRow();

        if (row != null) {
            Row newRow = DownRowDuplicator.instance.duplicateRow(row, context);
            cRow.after(newRow, context);
            context.setRow(newRow);

            markCollapseRows(context.getNewCell(), newRow);
        } else {
            List<Row> collapseRows = null;

            for (Row tRow : iterateSuite.getIterateRows()) {
                Row newRow = DownRowDuplicator.instance.duplicateRow(tRow, context);
                // Rows copied before the one holding the context cell have no new cell yet, so
                // they are held in collapseRows and marked once it exists; later rows are marked
                // at once.
                if (context.getNewCell() != null) {
                    markCollapseRows(context.getNewCell(), newRow);
                } else if (context.getCell().isEnabledCollapse()) {
                    if (collapseRows == null) {
                        collapseRows = new ArrayList<>();
                    }
                    collapseRows.add(newRow);
                }

                cRow.after(newRow, context);
                // Chaining cRow keeps the copies in template order, each one going after the
                // previous copy.
                cRow = newRow;
                context.setRow(cRow);
            }

            if (collapseRows != null && collapseRows.size() > 0) {
                for (Row nRow : collapseRows) {
                    markCollapseRows(context.getNewCell(), nRow);
                }
            }
        }

        return context.getNewCell();
    }

    /**
     * Adds the row where root enables collapse, then moves to the left cell while
     * isParentEnabledCollapse holds. Example: C, whose left cell is B, whose left cell is A; if C
     * and B report a collapse-enabled parent, the row is added to each of C, B and A that enables
     * collapse.
     */
    private void markCollapseRows(RealCell root, Row row) {
        if (root.isEnabledCollapse()) {
            root.addCollapseRow(row);
        }

        if (root.isParentEnabledCollapse()) {
            markCollapseRows(root.getLeftCell(), row);
        }
    }

}
