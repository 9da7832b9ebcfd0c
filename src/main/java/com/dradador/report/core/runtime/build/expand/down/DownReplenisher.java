package com.dradador.report.core.runtime.build.expand.down;

import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.ExpandResult;
import com.dradador.report.core.runtime.build.expand.ReplenishBase;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.List;

/**
 * 向下扩展时，先把数据填入其他单元格向下扩展时为本单元格预留的补位单元格
 */
public class DownReplenisher extends ReplenishBase {

    protected static final DownReplenisher instance = new DownReplenisher();

    private DownReplenisher() {
    }

    @Override
    public ExpandResult replenish(int index, List<?> list, ExecutionContext context, Aggregator aggregator) {
        RealCell cell = context.getCell();

        List<RealCell> rowCells = cell.getRowReplenishCells();
        if (rowCells == null) {
            return null;
        }

        int count = 0;
        boolean needLink = cell.getProperty().isNeedLink();

        RealCell prevCell = null;
        RealCell nextCell = null;
        int lastIndex = index;

        for (int i = 0; i < rowCells.size(); i++) {
            if (index >= list.size()) {
                break;
            }

            Object[] data = null;
            while (index < list.size()) {
                data = aggregator.accumulate(list.get(index), context);
                if (data == null) {
                    index++;
                } else {
                    break;
                }
            }

            if (data == null) {
                break;
            }

            count += 1;
            nextCell = rowCells.get(i);

            if (needLink) {
                CellValueBuilder.linkCells(prevCell == null ? cell : prevCell, nextCell);
                prevCell = nextCell;
            }

            List<RealCell> childRowCells = nextCell.getRowReplenishCells();
            if (childRowCells != null) {
                rowCells.addAll(childRowCells);
                childRowCells.clear();
            }

            addUnprocessChildren(nextCell, context.getReportInstance());
            context.setCell(nextCell);
            CellValueBuilder.bindCellValue(context, data, list.get(index), count + 1);
            processReplenishedCell(context, nextCell);
            context.setCell(cell);
            lastIndex = index;
            index++;
        }

        if (nextCell == null) {
            return null;
        }

        return new ExpandResult(lastIndex, count, nextCell);
    }

    private void addUnprocessChildren(RealCell cell, ReportInstance instance) {
        List<RealCell> children = cell.getRowChildrenReplenishCells();
        if (children == null) {
            return;
        }

        for (RealCell realCell : children) {
            instance.addUnprocessCell(realCell);
            addUnprocessChildren(realCell, instance);
        }
    }
}
