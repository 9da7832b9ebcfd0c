/*
 * Fills a cell's existing column replenish cells with aggregated result items before new columns
 * are duplicated. Starting from the given index, each replenish cell takes the next item whose
 * aggregate is non-null. Filled cells are linked when linking is on, and their child replenish
 * cells are queued so filling streams into them. The result holds the index reached, the count
 * filled and the last cell, or null when nothing was filled.
 */
package com.dradador.report.core.runtime.build.expand.right;

import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellValueUpdater;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.ReplenishResult;
import com.dradador.report.core.runtime.build.expand.Replenisher;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.List;

public class RightReplenishExpander extends Replenisher {
    protected static final RightReplenishExpander INSTANCE = new RightReplenishExpander();

    private RightReplenishExpander() {
    }

    @Override
    public ReplenishResult replenish(int n, List<?> result, ExecutionContext context, Aggregator aggregator) {
        RealCell cell = context.getCell();
        // A null list means there is nothing to replenish.
        List<RealCell> replenishCells = cell.getColumnReplenishCells();

        if (replenishCells == null) {
            return null;
        }

        int m = 0;
        RealCell last = null;
        RealCell rowFirst = null;
        boolean needLink = context.getCell().getProperty().isNeedLink();

        // Stops when the replenish cells or the result items run out; the list can grow during the
        // loop.
        for (int i = 0; i < replenishCells.size() && n < result.size(); i++) {
            Object[] datas = null;
            Object data = null;

            for (; n < result.size(); n++) {
                datas = aggregator.aggregate(result.get(n), context);

                if (datas != null) {
                    break;
                }
            }

            // No remaining item with a non-null aggregate ends replenishing.
            if (datas == null) {
                break;
            }

            m += 1;

            last = replenishCells.get(i);

            if (needLink) {
                if (rowFirst == null) {
                    CellValueUpdater.linkCells(cell, last);
                } else {
                    CellValueUpdater.linkCells(rowFirst, last);
                }

                rowFirst = last;
            }

            //最后一列的，如果它为父格，则继续进行流式补充
            List<RealCell> childrens = last.getColumnReplenishCells();

            if (childrens != null) {
                // A filled cell's own replenish cells are moved to the end of this list and
                // cleared from it, so they are filled later in the same loop.
                replenishCells.addAll(childrens);
                childrens.clear();
            }

            //设为未处理状态，标明当前列的子列一个都没有处理
            markUnprocessed(last, context.getReport());

            //重置当前处理的单元格
            context.resetCell(last);
            // The fill index is m + 1 because the source cell counts as position 1.
            CellValueUpdater.fillAggregateValue(context, datas, data, m + 1);
            processChildCells(context, last);
        }

        if (last == null) {
            return null;
        }

        return new ReplenishResult(n, m, last);
    }

    /**
     * Walks the column child replenish cells depth first, registering every descendant with the
     * report as unprocessed.
     */
    private void markUnprocessed(RealCell cell, ReportInstance report) {
        List<RealCell> childrens = cell.getColumnChildrenReplenishCells();

        if (childrens == null) {
            return;
        }

        for (RealCell c : childrens) {
            report.addUnprocessCell(c);
            markUnprocessed(c, report);
        }
    }
}
