/*
 * Holds the outcome of searching a cell's left and top chains against a related cell: the nearest
 * shared left and top cells, and whether the related cell was met as the direct left or top
 * neighbour.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.model.cell.RealCell;

class CellLookupResult {
    private RealCell topCell;
    private RealCell leftCell;
    private boolean leftHit;
    private boolean topHit;

    public RealCell getTopCell() {
        return topCell;
    }

    public void setTopCell(RealCell topCell) {
        this.topCell = topCell;
    }

    public RealCell getLeftCell() {
        return leftCell;
    }

    public void setLeftCell(RealCell leftCell) {
        this.leftCell = leftCell;
    }

    public boolean isLeftHit() {
        return leftHit;
    }

    public void setLeftHit(boolean leftHit) {
        this.leftHit = leftHit;
    }

    public boolean isTopHit() {
        return topHit;
    }

    public void setTopHit(boolean topHit) {
        this.topHit = topHit;
    }
}
