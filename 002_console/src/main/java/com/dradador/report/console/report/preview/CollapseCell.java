/*
 * Collapse data for one cell, identified by its id: the row numbers it collapses and the ids of
 * the merged cells it spans. Both lists are created on first add, so each getter returns null
 * until something is added. Callers must check for null rather than expect an empty list.
 */
package com.dradador.report.console.report.preview;

import java.util.ArrayList;
import java.util.List;

public class CollapseCell {
    //单元格id标记
    private String cellId;
    //折叠的行
    private List<Integer> collapseRows;

    //展开合并的单元格
    private List<String> spanCells;

    public CollapseCell(String cellId) {
        this.cellId = cellId;
    }

    public String getCellId() {
        return cellId;
    }

    public List<Integer> getCollapseRows() {
        return collapseRows;
    }

    public void addCollapseRow(int row) {
        if (collapseRows == null) {
            collapseRows = new ArrayList<>();
        }

        collapseRows.add(row);
    }

    public List<String> getSpanCells() {
        return spanCells;
    }

    public void addSpanCell(String spanCell) {
        if (spanCells == null) {
            spanCells = new ArrayList<>();
        }

        this.spanCells.add(spanCell);
    }
}
