package com.dradador.report.core.runtime.build.expand.down.column;

import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.expand.ExpandBase;
import com.dradador.report.core.runtime.build.expand.copy.CellCopier;
import com.dradador.report.core.util.CellLinkedList;

import java.util.List;

/**
 * 向右扩展的单元格达到分栏数后，复制其分栏行，得到继续填充数据的单元格
 */
public class DownColumnExpander extends ExpandBase {

    public static final DownColumnExpander instance = new DownColumnExpander();

    private DownColumnExpander() {
    }

    public List<RealCell> expandColumn(DownColumnContext context) {
        Row[] rows = context.getSuite().getIterateRows();
        if (rows == null) {
            rows = new Row[]{context.getSuite().getSingleIterateRow()};
        }

        for (Row template : rows) {
            Row newRow = template.newRow(context.getIterateIndex());
            copyCells(template, newRow, context);
            context.getRow().after(newRow, context);
            context.setRow(newRow);
        }

        return context.getCells();
    }

    private void copyCells(Row template, Row newRow, DownColumnContext context) {
        Cell refCell = context.getRow().getCells().getRowFirst();
        CellLinkedList cells = new CellLinkedList();
        newRow.setCells(cells);

        Cell cell = template.getCells().getRowFirst();
        while (cell != null) {
            Cell newCell;
            if (cell instanceof EmptyCell) {
                EmptyCell emptyCell = new EmptyCell((EmptyCell) cell, context.getIterateIndex());
                emptyCell.setRow(newRow);
                newCell = emptyCell;
            } else if (cell instanceof ReferenceCell) {
                RealCell realCell = ((ReferenceCell) cell).getRefCell();
                RealCell recent = realCell.getRecentNewCell();
                if (recent != null && recent.getIterateIndex() == context.getIterateIndex()) {
                    realCell = recent;
                } else if (realCell.getRiseSpanExpandIndex() != context.getIterateIndex()) {
                    realCell.riseRowspan(context.getSpanSize(), context.getIterateIndex());
                }
                newCell = new ReferenceCell(realCell, newRow, cell.getColumn());
            } else {
                RealCell realCell = (RealCell) cell;
                RealCell copy = CellCopier.instance.copy(realCell, newRow, context);
                if (realCell.getName().contentEquals(context.getCell().getName())) {
                    copy.setProcessed(true);
                    context.addCell(copy);
                } else if (isStandalone(realCell, context) && !isOutOfScope(context.getScope(), copy)) {
                    attachParentCell(copy, context);
                    context.getReportInstance().addUnprocessCell(copy);
                } else {
                    initReplenishCell(copy);
                }
                if (context.isPageCell(copy)) {
                    newRow.addPageCell(copy);
                }
                newCell = copy;
            }

            cells.addRowCell(newCell);
            refCell.insertColumnAfter(newCell);

            cell = cell.nextRowCell;
            refCell = refCell.nextRowCell;
        }
    }
}
