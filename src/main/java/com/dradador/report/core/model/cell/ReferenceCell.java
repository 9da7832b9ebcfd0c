package com.dradador.report.core.model.cell;

import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;

/**
 * 引用单元格：合并单元格覆盖的其它位置，引用真实单元格
 */
public class ReferenceCell extends Cell {

    private RealCell refCell;

    // 分页拆分合并单元格时，本位置在新页上显示的单元格
    private RealCell pageCell;

    public ReferenceCell(RealCell refCell, Row row, Column column) {
        this.refCell = refCell;
        this.row = row;
        this.column = column;
    }

    @Override
    public String getName() {
        return refCell.getName();
    }

    public RealCell getRefCell() {
        return refCell;
    }

    public RealCell getPageCell() {
        return pageCell;
    }

    /**
     * 分页时，合并单元格在本位置（新页首行）续接的单元格
     */
    public void attachPageCell(RealCell cell) {
        cell.setRow(this.row);
        cell.setColumn(this.column);
        this.pageCell = cell;
    }
}
