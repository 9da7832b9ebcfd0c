/*
 * Builds one copy of a template column for the current iteration of a rightward column expansion.
 * It walks the template's cells top to bottom in step with the cells of the column the copy is
 * placed after. Each template cell is sorted as empty, reference, or, by the origin cell's column
 * iterate config, as replenish, independent, rise-colspan, blank or ordinary. The matching new
 * cell, reference or empty placeholder is appended to the new column and linked into its row right
 * after the neighbouring cell. The shared ColumnExpandContext supplies the iteration index, page
 * and build context, and it collects the copies that share the origin cell's name.
 */
package com.dradador.report.core.runtime.build.expand.right.column;

import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.expand.ExpandBase;
import com.dradador.report.core.runtime.build.expand.copy.CellCopier;
import com.dradador.report.core.runtime.preprocess.iterate.IterateConfig;
import com.dradador.report.core.util.CellLinkedList;

public class ColumnCellFiller extends ExpandBase {

    /**
     * Single shared instance; the private constructor means callers in this package go through
     * INSTANCE.
     */
    protected static final ColumnCellFiller INSTANCE = new ColumnCellFiller();

    private ColumnCellFiller() {

    }

    /**
     * The new column is tagged with the current iteration index before filling.
     * context.getColumn() must still be the column the copy will follow, because fillCells pairs
     * each template cell with that column's cell at the same position.
     */
    protected Column copyColumn(Column column, ColumnExpandContext context) {
        Column newColumn = column.newColumn(context.getIterateIndex());
        fillCells(column.getCells().getColumnFirst(), newColumn, context);
        return newColumn;
    }

    private void fillCells(Cell rawCell, Column newColumn, ColumnExpandContext context) {
        // prev walks the current column's cells in step with rawCell, one step each per loop. The
        // third template cell is therefore linked after the third cell of the current column, so
        // both columns are expected to have the same number of cells.
        Cell prev = context.getColumn().getCells().getColumnFirst();

        IterateConfig iterateConfig = context.getOriginCell().getProperty().getColumnIterateConfig();
        // The fresh list is attached before the loop because the helper methods append through
        // newColumn.getCells().
        CellLinkedList newCells = new CellLinkedList();
        newColumn.setCells(newCells);

        // Type checks come first, then the iterate config checks in a fixed priority, so a cell
        // that matches several config tests is handled only by the first one that matches.
        while (rawCell != null) {
            if (rawCell instanceof EmptyCell) {
                fillEmptyCell(prev, (EmptyCell) rawCell, newColumn, context);
            } else if (rawCell instanceof ReferenceCell) {
                fillReferenceCell(prev, (ReferenceCell) rawCell, newColumn, context);
            } else if (iterateConfig.isReplenishCell(rawCell)) {
                replenishCell(prev, (RealCell) rawCell, newColumn, context);
            } else if (iterateConfig.isIndependentCell(rawCell)) {
                addIndependentCell(prev, (RealCell) rawCell, newColumn, context);
            } else if (iterateConfig.isRiseColspanCell(rawCell)) {
                RealCell realCell = (RealCell) rawCell;
                // A rise-colspan cell is not copied: the template cell widens its colspan for this
                // iteration, and the new column holds only a reference pointing back to it.
                realCell.riseColspan(context.getBuildContext(), context.getIterateIndex());

                ReferenceCell referenceCell = new ReferenceCell(realCell, realCell.getRow(), newColumn);

                newCells.addColumnCell(referenceCell);
                prev.insertRowAfter(referenceCell);
            } else if (iterateConfig.isBlankCell(rawCell)) {
                fillBlankCell(prev, (RealCell) rawCell, newColumn, context);
            } else {
                fillRealCell(prev, (RealCell) rawCell, newColumn, context);
            }

            rawCell = rawCell.nextColumnCell;
            prev = prev.nextColumnCell;
        }
    }

    /**
     * Copies an ordinary cell. If shouldSkip rejects it for the page, the copy stays linked in the
     * column and row but is not registered anywhere. A copy whose name equals the origin cell's
     * name is marked processed and added to the context's list, and the copy of the origin cell
     * itself becomes the root cell. Every other copy is queued in the context's unprocessed cells.
     */
    private void fillRealCell(Cell prev, RealCell rawCell, Column newColumn, ColumnExpandContext context) {
        RealCell newCell = createCell(prev, rawCell, newColumn, context);

        if (shouldSkip(context.getPage(), newCell)) {
            return;
        }

        if (rawCell.getName().contentEquals(context.getOriginCell().getName())) {
            newCell.setProcessed(true);
            context.addCell(newCell);
            if (rawCell == context.getOriginCell()) {
                context.setRootCell(newCell);
            }
        } else {
            context.getUnprocessCells().addUnprocessCell(newCell);
        }
    }

    /**
     * Handles a cell that refers to a spanning real cell. If that cell already has a copy made in
     * this same iteration, the new column points at that copy. Otherwise the referenced cell is
     * handled as rise-colspan, blank or replenish.
     */
    private void fillReferenceCell(Cell prev, ReferenceCell rawCell, Column newColumn, ColumnExpandContext context) {
        final IterateConfig iterateConfig = context.getOriginCell().getProperty().getColumnIterateConfig();
        CellLinkedList newCells = newColumn.getCells();

        RealCell refCell = rawCell.getRefCell();
        RealCell newCell = refCell.getRecentNewCell();

        // 是否最近创建的
        boolean recentCreate = newCell != null && newCell.getIterateIndex() == context.getIterateIndex();

        if (recentCreate) {
            ReferenceCell referenceCell = new ReferenceCell(newCell, rawCell.getRow(), newColumn);

            newCells.addColumnCell(referenceCell);
            prev.insertRowAfter(referenceCell);

        } else if (iterateConfig.isRiseColspanCell(refCell)) {

            // The widening is skipped when the cell's recorded rise index already equals this
            // iteration's index. This avoids widening it again when several references to it occur
            // in one iteration.
            if (refCell.getRiseSpanExpandIndex() != context.getIterateIndex()) {
                refCell.riseColspan(context.getBuildContext(), context.getIterateIndex());
            }

            ReferenceCell referenceCell = new ReferenceCell(refCell, rawCell.getRow(), newColumn);

            newCells.addColumnCell(referenceCell);
            prev.insertRowAfter(referenceCell);
        } else if (iterateConfig.isBlankCell(refCell)) {
            fillBlankCell(prev, refCell, newColumn, context);
        } else {
            replenishCell(prev, refCell, newColumn, context);
        }

    }

    /**
     * Makes a blank placeholder from a real template cell, tagged with the iteration index.
     */
    private void fillBlankCell(Cell prev, RealCell rawCell, Column newColumn, ColumnExpandContext context) {
        EmptyCell emptyCell = new EmptyCell(rawCell, context.getIterateIndex());
        appendEmptyCell(prev, newColumn, emptyCell);
    }

    /**
     * Makes a placeholder from an existing empty cell, tagged with the iteration index.
     */
    private void fillEmptyCell(Cell prev, EmptyCell rawCell, Column newColumn, ColumnExpandContext context) {
        EmptyCell emptyCell = new EmptyCell(rawCell, context.getIterateIndex());
        appendEmptyCell(prev, newColumn, emptyCell);
    }


    /**
     * The column is set on the placeholder before it is added to the column list and linked into
     * the row after prev.
     */
    private void appendEmptyCell(Cell prev, Column newColumn, EmptyCell emptyCell) {
        emptyCell.setColumn(newColumn);
        newColumn.getCells().addColumnCell(emptyCell);
        prev.insertRowAfter(emptyCell);
    }

    /**
     * The copy is always placed in the column. Only when the template is not yet processed is the
     * copy recorded as the template's column replenish cell and handed to the inherited
     * processCell right away.
     */
    private void replenishCell(Cell prev, RealCell rawCell, Column newColumn, ColumnExpandContext context) {
        RealCell newCell = createCell(prev, rawCell, newColumn, context);

        if (rawCell.isProcessed()) {
            return;
        }

        rawCell.addColumnReplenishCell(newCell);
        processCell(newCell);
    }

    /**
     * The copy is flagged as independently created. It is queued for processing only when its
     * template is not already processed.
     */
    private void addIndependentCell(Cell prev, RealCell rawCell, Column newColumn, ColumnExpandContext context) {
        RealCell newCell = createCell(prev, rawCell, newColumn, context);
        newCell.setIndependentCreate(true);
        if (rawCell.isProcessed()) {
            return;
        }
        context.getUnprocessCells().addUnprocessCell(newCell);
    }

    /**
     * Shared copy step. It copies the cell through CellCopier into the new column, registers it
     * with its row's lazy process cells, and adds it to the row's page cells when the context says
     * it is in the page. It then appends the copy to the column and links it after prev in the
     * row. Every copy except the origin cell's own copy is passed to expandCell, because the
     * origin cell's expansion is the one already in progress.
     */
    private RealCell createCell(Cell prev, RealCell rawCell, Column newColumn, ColumnExpandContext context) {
        RealCell newCell = CellCopier.copyCell(rawCell, newColumn, context);

        newCell.addToRowLazyProcessCell(newCell.getRow());

        if (context.isInPage(newCell)) {
            newCell.getRow().addPageCell(newCell);
        }

        newColumn.getCells().addColumnCell(newCell);
        prev.insertRowAfter(newCell);
        if (context.getOriginCell() != rawCell) {
            expandCell(newCell, context);
        }

        return newCell;
    }
}
