package com.dradador.report.core.util;

import com.dradador.report.core.model.cell.Cell;

/**
 * 一行或一列的单元格链表，行内以nextRowCell相连，列内以nextColumnCell相连
 */
public class CellLinkedList {

    private Cell rowFirst;

    private Cell rowLast;

    private Cell columnFirst;

    private Cell columnLast;

    public void addRowCell(Cell cell) {
        cell.nextRowCell = null;
        if (rowFirst == null) {
            rowFirst = cell;
        } else {
            rowLast.nextRowCell = cell;
        }
        rowLast = cell;
    }

    public void addColumnCell(Cell cell) {
        cell.nextColumnCell = null;
        if (columnFirst == null) {
            columnFirst = cell;
        } else {
            columnLast.nextColumnCell = cell;
        }
        columnLast = cell;
    }

    public Cell getRowFirst() {
        return rowFirst;
    }

    public Cell getColumnFirst() {
        return columnFirst;
    }
}
