package com.dradador.report.core.model.cell;

import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;

/**
 * 单元格：行内以 nextRowCell、列内以 nextColumnCell 串成链表
 */
public abstract class Cell {

    // 同一行中的下一个单元格
    public Cell nextRowCell;

    // 同一列中的下一个单元格
    public Cell nextColumnCell;

    protected Row row;

    protected Column column;

    public abstract String getName();

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    /**
     * 在当前单元格之后（同一行中）插入单元格
     */
    public void insertRowAfter(Cell cell) {
        cell.nextRowCell = this.nextRowCell;
        this.nextRowCell = cell;
    }

    /**
     * 在当前单元格之后（同一列中）插入单元格
     */
    public void insertColumnAfter(Cell cell) {
        cell.nextColumnCell = this.nextColumnCell;
        this.nextColumnCell = cell;
    }
}
