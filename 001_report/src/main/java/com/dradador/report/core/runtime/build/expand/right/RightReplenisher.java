/*
 * Fills a cell's existing column replenish cells with aggregated values before RightExpander
 * creates any new cells. From the given list index it skips elements whose accumulate returns
 * null, binds a value to each replenish cell in order with positions starting at 2, and queues
 * that cell's column child replenish cells as unprocessed. It returns the index it stopped at, the
 * count filled and the last cell, or null when no cell was filled.
 */
package com.dradador.report.core.runtime.build.expand.right;

import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.expand.ExpandResult;
import com.dradador.report.core.runtime.build.expand.ReplenishBase;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.List;

public class RightReplenisher extends ReplenishBase {

    protected static final RightReplenisher instance = new RightReplenisher();

    private RightReplenisher() {

    }

    @Override
    public ExpandResult replenish(int index, List<?> list, ExecutionContext context, Aggregator aggregator) {
        RealCell cell = context.getCell();

        // A null list means there are no replenish columns, and the caller starts from the
        // template's first iterate column.
        List<RealCell> columnCells = cell.getColumnReplenishCells();
        if (columnCells == null) {
            return null;
        }

        int dex = 0;
        boolean needLink = context.getCell().getProperty().isNeedLink();

        RealCell prevCell = null;
        RealCell nextCell = null;

        for (int i = 0; i < columnCells.size(); i++) {
            // Filling stops once the list is used up, even if replenish cells remain.
            if (index >= list.size()) {
                break;
            }

            Object value = null;
            Object[] data = null;
            while (index < list.size()) {
                data = aggregator.accumulate(list.get(index), context);
                if (data == null) {
                    index++;
                } else {
                    break;
                }
            }

            // data is still null only when every remaining element accumulated to null.
            if (data == null) {
                break;
            }

            dex += 1;
            nextCell = columnCells.get(i);

            if (needLink) {
                if (prevCell == null) {
                    CellValueBuilder.linkCells(cell, nextCell);
                } else {
                    CellValueBuilder.linkCells(prevCell, nextCell);
                }
                prevCell = nextCell;
            }

            List<RealCell> justColumnCells = nextCell.getColumnReplenishCells();

            if (justColumnCells != null) {
                // Nested replenish cells are appended to the list being iterated, and the loop
                // re-reads its size, so they are filled later in this same pass; clearing the
                // source list prevents them from being appended twice.
                columnCells.addAll(justColumnCells);
                justColumnCells.clear();
            }

            addUnprocessChildren(nextCell, context.getReportInstance());
            context.setCell(nextCell);
            // The value argument is null, and the position is dex + 1 because the template cell
            // holds position 1.
            CellValueBuilder.bindCellValue(context, data, value, dex + 1);
            processReplenishedCell(context, nextCell);
        }

        // nextCell stays null only when no replenish cell received a value.
        if (nextCell == null) {
            return null;
        }

        return new ExpandResult(index, dex, nextCell);
    }

    /**
     * Queues the column child replenish cells depth-first, each child before its own children.
     */
    private void addUnprocessChildren(RealCell cell, ReportInstance instance) {
        List<RealCell> children = cell.getColumnChildrenReplenishCells();
        if (children == null) {
            return;
        }

        for (RealCell realCell : children) {
            instance.addUnprocessCell(realCell);
            addUnprocessChildren(realCell, instance);
        }
    }
}
