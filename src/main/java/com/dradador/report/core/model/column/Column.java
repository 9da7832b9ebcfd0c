package com.dradador.report.core.model.column;

import com.dradador.report.core.runtime.build.expand.ExpandContext;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.Node;

/**
 * 列
 */
public class Column extends Node<Column> {

    private short width;

    private boolean hide;

    // 分页后的列号
    private int columnNumber;

    // 报表定义中的列号
    private short originalColumnNumber;

    // 扩展的迭代序号（不扩展为0）
    private int iterateIndex;

    private ColumnStyle style;

    private CellLinkedList cells;

    private Column lastIterateColumn;

    /**
     * 复制出新列（不含单元格）；同一次迭代多次复制时返回同一列
     */
    public Column newColumn(int iterateIndex) {
        if (iterateIndex > 0 && lastIterateColumn != null && lastIterateColumn.getIterateIndex() == iterateIndex) {
            return lastIterateColumn;
        }

        Column column = new Column();
        column.setWidth(width);
        column.setHide(hide);
        column.setIterateIndex(iterateIndex);
        column.setOriginalColumnNumber(originalColumnNumber);

        if (iterateIndex > 0) {
            lastIterateColumn = column;
        }

        return column;
    }

    @Override
    public void after(Column column, ExpandContext context) {
        if (next != null) {
            next.prev = column;
        }
        column.next = next;
        column.prev = this;
        next = column;
        context.getReport().getColumns().riseSize();
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public short getOriginalColumnNumber() {
        return originalColumnNumber;
    }

    public void setOriginalColumnNumber(short originalColumnNumber) {
        this.originalColumnNumber = originalColumnNumber;
    }

    public int getIterateIndex() {
        return iterateIndex;
    }

    public void setIterateIndex(int iterateIndex) {
        this.iterateIndex = iterateIndex;
    }

    public ColumnStyle getStyle() {
        return style;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }

    public CellLinkedList getCells() {
        return cells;
    }

    public void setCells(CellLinkedList cells) {
        this.cells = cells;
    }
}
