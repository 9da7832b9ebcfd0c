package com.dradador.report.core.definition.column;

/**
 * 列定义
 */
public class ColumnDefinition {

    private short columnNumber;

    // 列宽（磅）
    private short width;

    // 锁定（冻结）列
    private boolean lock;

    private boolean hide;

    public short getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(short columnNumber) {
        this.columnNumber = columnNumber;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
