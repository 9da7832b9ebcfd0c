/*
 * Builds report columns: createColumn copies the width, hide flag and original column number from
 * a column definition, and fillColumnCells gives a column one located cell per report row.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.CellLinkedList;

import java.util.List;

/**
 * 列的构造器
 */
public class ColumnBuilder extends CellLocator {


    protected static ColumnBuilder instance = new ColumnBuilder();


    private ColumnBuilder() {
    }

    //创建列
    protected Column createColumn(ColumnDefinition cd) {
        Column column = new Column();
        // hide is set only when true, so otherwise the Column keeps its own default.
        if (cd.isHide()) {
            column.setHide(cd.isHide());
        }
        column.setWidth(cd.getWidth());
        column.setOriginalColumnNumber(cd.getColumnNumber());

        return column;
    }

    //填充列格
    protected void fillColumnCells(Column column, Report report, List<ReferenceCell> referenceCells) {
        CellLinkedList cells = new CellLinkedList();
        Row row = report.getRows().first();
        // Rows are walked from the first through next() until null, so cells are appended in row
        // order, one per row, using locateCell inherited from CellLocator.
        while (row != null) {
            Cell cell = locateCell(row, column, report, referenceCells);
            cells.addColumnCell(cell);
            row = row.next();
        }
        column.setCells(cells);
    }

}
