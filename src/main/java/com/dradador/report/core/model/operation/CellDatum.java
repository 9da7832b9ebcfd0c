package com.dradador.report.core.model.operation;

/**
 * 填报增删行（列）时复制区域中的一个单元格
 */
public class CellDatum {
    private final String name;
    private int rowNumber;
    private int columnNumber;
    private int rowspan;
    private int colspan;
    // 左父格
    private String left;
    // 上父格
    private String top;
    private boolean hide;
    // 按跨行（列）处理的单元格
    private boolean spanCell;

    public CellDatum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public int getRowspan() {
        return this.rowspan;
    }

    public int getColspan() {
        return this.colspan;
    }

    public String getLeft() {
        return this.left;
    }

    public String getTop() {
        return this.top;
    }

    public boolean isHide() {
        return this.hide;
    }

    public boolean isSpanCell() {
        return this.spanCell;
    }

    public void setRowNumber(final int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setColumnNumber(final int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public void setRowspan(final int rowspan) {
        this.rowspan = rowspan;
    }

    public void setColspan(final int colspan) {
        this.colspan = colspan;
    }

    public void setLeft(final String left) {
        this.left = left;
    }

    public void setTop(final String top) {
        this.top = top;
    }

    public void setHide(final boolean hide) {
        this.hide = hide;
    }

    public void setSpanCell(final boolean spanCell) {
        this.spanCell = spanCell;
    }
}
