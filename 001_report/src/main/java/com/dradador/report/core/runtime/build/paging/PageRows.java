/*
 * Holds, without setters, the result of copying rows onto a page: the first and last row of the
 * copied chain, the number of rows copied, and whether any copied source row had lazy cells.
 */
package com.dradador.report.core.runtime.build.paging;

import com.dradador.report.core.model.row.Row;

public class PageRows {
    private short rowCount;
    private Row firstRow;
    private Row lastRow;
    private boolean containsLazy;

    protected PageRows(Row firstRow, Row lastRow, boolean containsLazy, short rowCount) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.containsLazy = containsLazy;
        this.rowCount = rowCount;
    }

    public Row getFirstRow() {
        return this.firstRow;
    }

    public Row getLastRow() {
        return this.lastRow;
    }

    public short getRowCount() {
        return this.rowCount;
    }

    public boolean isContainsLazy() {
        return this.containsLazy;
    }
}
