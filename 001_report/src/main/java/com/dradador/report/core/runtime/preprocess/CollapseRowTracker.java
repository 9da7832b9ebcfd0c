/*
 * Collects the rows touched by one collapsible cell, together with the smallest and largest
 * original row numbers seen. A value of 0 means no bound yet for minRow and maxRow, so a row
 * numbered 0 is replaced as a bound by the next row added.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.model.row.Row;

import java.util.HashSet;
import java.util.Set;

/*
 * 用于跟踪一个单元格可折叠的单元格影响的行范围等信息
 */

class CollapseRowTracker {
    private Set<Row> rows;  //哪些行是受影响的
    private int minRow;
    private int maxRow;

    public void addRow(Row row) {
        if (minRow == 0 || row.getOriginalRowNumber() < minRow) {
            minRow = row.getOriginalRowNumber();
        }
        if (maxRow == 0 || row.getOriginalRowNumber() > maxRow) {
            maxRow = row.getOriginalRowNumber();
        }
        // rows is created on first use, so getRows returns null until addRow has been called.
        if (rows == null) {
            rows = new HashSet<Row>();
        }
        rows.add(row);
    }

    public Set<Row> getRows() {
        return rows;
    }

    public int getMinRow() {
        return minRow;
    }

    public int getMaxRow() {
        return maxRow;
    }
}
