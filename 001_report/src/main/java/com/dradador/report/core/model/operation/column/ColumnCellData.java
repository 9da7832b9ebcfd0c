/*
 * Pairs a row number with a list of cell data, both set once in the constructor and only read
 * afterwards; the list reference is kept as given.
 */
package com.dradador.report.core.model.operation.column;

import com.dradador.report.core.model.operation.CellDatum;

import java.util.List;

public class ColumnCellData {
    private int rowNumber;
    private List<CellDatum> cells;

    public ColumnCellData(int rowNumber, List<CellDatum> cells) {
        this.rowNumber = rowNumber;
        this.cells = cells;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<CellDatum> getCells() {
        return cells;
    }
}
