/*
 * Mutable holder for one row's settings: its number, height, lock and hide flags and an optional
 * band, all set and read through plain accessors with no checks.
 */
package com.dradador.report.core.definition.row;

public class RowDefinition {

    /**
     * Stored as a short and set through a short parameter, so callers with wider values must
     * narrow them, and numbers above 32767 cannot be held.
     */
    private short rowNumber;
    private short height;
    private boolean lock;
    private boolean hide;
    /**
     * Null until setBand is called, since no default band is assigned.
     */
    private Band band;

    public short getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(short rowNumber) {
        this.rowNumber = rowNumber;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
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

    public Band getBand() {
        return band;
    }

    public void setBand(Band band) {
        this.band = band;
    }
}
