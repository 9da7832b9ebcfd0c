/*
 * Builds one copied row of a downward expansion for the current iterate index. It walks the
 * template row's cells left to right and picks, for each cell, whether to copy it as a real cell,
 * a replenish cell, an independent cell or an empty placeholder, or to point at a spanning cell by
 * reference and raise its rowspan instead of copying it. A second cursor walks the context's
 * current row in step, and each new cell is linked after that row's matching cell with
 * insertColumnAfter. Copied real cells become the context's new cell, are marked processed, or are
 * queued as unprocessed on the report instance.
 */
package com.dradador.report.core.runtime.build.expand.down.duplicator;

import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.expand.copy.CellCopier;
import com.dradador.report.core.runtime.build.expand.ExpandBase;
import com.dradador.report.core.runtime.build.expand.ExpandContext;
import com.dradador.report.core.runtime.build.expand.down.DownExpandContext;
import com.dradador.report.core.runtime.preprocess.iterate.IterateConfig;
import com.dradador.report.core.util.CellLinkedList;

public class DownRowDuplicator extends ExpandBase {

    /**
     * Single shared instance, used by DownDuplicator in the same package.
     */
    protected static DownRowDuplicator instance = new DownRowDuplicator();

    private DownRowDuplicator() {

    }

    protected Row duplicateRow(Row root, DownExpandContext context) {
        Row newRow = root.newRow(context.getIterateIndex());

        Cell startCell = root.getCells().getRowFirst();

        duplicateCells(startCell, newRow, context);

        return newRow;
    }

    /**
     * 复制一行的所有单元格。
     */
    private void duplicateCells(Cell cell, Row row, DownExpandContext context) {
        // refCell starts at the first cell of the row the copy goes beneath and moves one step
        // with each template cell, so both rows are expected to have the same number of row cells.
        Cell refCell = context.getRow().getCells().getRowFirst();

        IterateConfig iterateConfig = context.getCell().getProperty().getIterateConfig();

        CellLinkedList cells = new CellLinkedList();

        // The list is attached before the loop because createCell and appendEmptyCell add through
        // row.getCells().
        row.setCells(cells);

        while (cell != null) {
            // Branch order matters: empty and reference cells are tested before the iterate
            // config, and the context cell is checked only after the four config categories, so a
            // context cell listed in one of them goes through that branch instead.
            if (cell instanceof EmptyCell) {
                duplicateEmptyCell(refCell, (EmptyCell) cell, row, context);
            } else if (cell instanceof ReferenceCell) {
                duplicateReferenceCell(refCell, (ReferenceCell) cell, row, context);
            } else if (iterateConfig.isReplenishCell(cell)) {//插值单元格
                replenishCell(refCell, (RealCell) cell, row, context);
            } else if (iterateConfig.isIndependentCell(cell)) {//独立单元格
                createIndependentCell(refCell, (RealCell) cell, row, context);
            } else if (iterateConfig.isExternalCell(cell)) {// 外关联单元格
                RealCell realCell = (RealCell) cell;
                // An external cell is not copied; its rowspan grows by the span size for this
                // iteration and the new row holds a reference to it.
                realCell.riseRowspan(context.getSpanSize(), context.getIterateIndex());

                ReferenceCell referenceCell = new ReferenceCell(realCell, row, cell.getColumn());
                cells.addRowCell(referenceCell);
                refCell.insertColumnAfter(referenceCell);
                markSpanCollapse(realCell, row);
            } else if (iterateConfig.isAreaAggregateCell(cell)) { //区域聚合单元格

                duplicateAsEmpty(refCell, (RealCell) cell, row, context);
            } else if (cell == context.getCell()) {
                duplicateRealCell(refCell, (RealCell) cell, row, context);
            } else {
                // Any remaining cell is copied as a full real cell only if it depends on the
                // context cell; otherwise it becomes a replenish cell.
                if (!isDependentCell((RealCell) cell, (ExpandContext) context)) {
                    replenishCell(refCell, (RealCell) cell, row, context);
                } else {
                    duplicateRealCell(refCell, (RealCell) cell, row, context);
                }
            }

            cell = cell.nextRowCell;
            // Both cursors advance together, keeping refCell in the same column as cell.
            refCell = refCell.nextRowCell;
        }
    }

    private void duplicateRealCell(Cell refCell, RealCell cell, Row row, DownExpandContext context) {
        RealCell newCell = createCell(refCell, cell, row, context);
        // An out-of-scope copy stays in the row but is neither recorded in the context nor queued.
        if (isOutOfScope(context.getScope(), newCell)) {
            return;
        }

        if (cell == context.getCell()) {
            context.setNewCell(newCell);
        } else if (newCell.getName().contentEquals(context.getCell().getName())) {
            newCell.setProcessed(true);
        } else {
            context.getReportInstance().addUnprocessCell(newCell);
        }
    }

    private void duplicateReferenceCell(Cell refCell, ReferenceCell cell, Row row, DownExpandContext context) {
        IterateConfig iterateConfig = context.getCell().getProperty().getIterateConfig();

        RealCell realCell = cell.getRefCell();
        RealCell newCell = realCell.getRecentNewCell();
        CellLinkedList cells = row.getCells();

        // If the referenced cell already has a copy from this same iteration, the new reference
        // points at that copy rather than at the original.
        if (newCell != null && newCell.getIterateIndex() == context.getIterateIndex()) {// 外关联单元格
            ReferenceCell referenceCell = new ReferenceCell(newCell, row, cell.getColumn());
            cells.addRowCell(referenceCell);
            refCell.insertColumnAfter(referenceCell);
            markSpanCollapse(newCell, row);
        } else if (iterateConfig.isExternalCell(realCell)) {
            // Several rows of one iteration can refer to the same external cell; the index check
            // raises its rowspan at most once per iteration index.
            if (realCell.getRiseSpanExpandIndex() != context.getIterateIndex()) {
                realCell.riseRowspan(context.getSpanSize(), context.getIterateIndex());
            }

            ReferenceCell referenceCell = new ReferenceCell(realCell, row, cell.getColumn());
            cells.addRowCell(referenceCell);
            refCell.insertColumnAfter(referenceCell);

            markSpanCollapse(realCell, row);
        } else if (iterateConfig.isAreaAggregateCell(realCell)) {
            duplicateAsEmpty(refCell, realCell, row, context);
        } else {
            replenishCell(refCell, realCell, row, context);
        }
    }

    private void markSpanCollapse(RealCell cell, Row row) {
        // Applies only to rows that track span-collapse cells, and only to cells whose property
        // reports a collapse cell on the row.
        if (row.isExistSpanCollapseCell()) {
            if (!cell.getProperty().isExistCollapseCellOnRow()) {
                return;
            }

            row.addSpanCollapseCell(cell);
        }
    }

    /**
     * 复制区域聚合的子区域
     */
    private void duplicateAsEmpty(Cell refCell, RealCell cell, Row row, DownExpandContext context) {
        // A sub-area of an area aggregate gets an empty placeholder built from the real cell, so
        // the column links stay continuous.
        EmptyCell emptyCell = new EmptyCell(cell, context.getIterateIndex());
        appendEmptyCell(refCell, row, emptyCell);
    }

    /**
     * 复制空白单元格。
     *
     * @param emptyCell 要复制的空单元格
     * @param row       所属的行
     */
    private void duplicateEmptyCell(Cell refCell, EmptyCell emptyCell, Row row, DownExpandContext context) {
        EmptyCell newEmptyCell = new EmptyCell(emptyCell, context.getIterateIndex());
        appendEmptyCell(refCell, row, newEmptyCell);
    }

    private void appendEmptyCell(Cell refCell, Row row, EmptyCell cell) {
        cell.setRow(row);
        row.getCells().addRowCell(cell);

        refCell.insertColumnAfter(cell);
    }

    private void replenishCell(Cell refCell, RealCell cell, Row row, DownExpandContext context) {
        RealCell newCell = createCell(refCell, cell, row, context);
        // The copy is marked processed even when the method returns early; it is only registered
        // on the source when the source is unprocessed and the copy is in scope.
        newCell.setProcessed(true);

        if (cell.isProcessed()) {
            return;
        }

        if (isOutOfScope(context.getScope(), newCell)) {
            return;
        }

        // The copy is recorded on its source cell's row replenish list before initReplenishCell
        // sets it up.
        cell.addRowReplenishCell(newCell);

        initReplenishCell(newCell);
    }

    private void createIndependentCell(Cell refCell, RealCell cell, Row row, DownExpandContext context) {
        RealCell newCell = createCell(refCell, cell, row, context);

        // Flagged as independently created before the scope checks, so the flag holds even for
        // copies that are not queued.
        newCell.setIndependentCreate(true);

        if (cell.isProcessed()) {
            return;
        }

        if (isOutOfScope(context.getScope(), newCell)) {
            return;
        }

        context.getReportInstance().addUnprocessCell(newCell);
    }

    private RealCell createCell(Cell refCell, RealCell cell, Row row, DownExpandContext context) {
        // Copies the cell into the row, registers it as a page cell when the context asks for it,
        // adds it to the row's lazy processing, and links it below refCell in the column.
        RealCell newCell = CellCopier.instance.copy(cell, row, context);
        row.getCells().addRowCell(newCell);

        if (context.isPageCell(newCell)) {
            row.addPageCell(newCell);
        }

        newCell.addToRowLazyProcessCell(row);

        refCell.insertColumnAfter(newCell);

        // Only copies of cells other than the context cell are attached to a parent cell.
        if (context.getCell() != cell) {
            attachParentCell(newCell, context);
        }

        return newCell;
    }

}
