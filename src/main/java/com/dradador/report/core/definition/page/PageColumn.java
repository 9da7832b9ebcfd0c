package com.dradador.report.core.definition.page;

/**
 * 分栏设置：按单元格 cell 分为 number 栏
 */
public class PageColumn {
    private boolean enable;
    private String cell;
    private int number;

    public boolean isEnable() {
        return this.enable;
    }

    public String getCell() {
        return this.cell;
    }

    public int getNumber() {
        return this.number;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    public void setCell(final String cell) {
        this.cell = cell;
    }

    public void setNumber(final int number) {
        this.number = number;
    }
}
