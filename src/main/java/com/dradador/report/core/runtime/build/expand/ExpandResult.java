package com.dradador.report.core.runtime.build.expand;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;

/**
 * 补位单元格填充的结果：用到的数据位置、填充个数及最后一个填充的单元格
 */
public class ExpandResult {

    private final int index;

    private final int count;

    private final RealCell lastCell;

    public ExpandResult(int index, int count, RealCell lastCell) {
        this.index = index;
        this.count = count;
        this.lastCell = lastCell;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public RealCell getLastCell() {
        return lastCell;
    }

    /**
     * 后续新列插入在最后填充的单元格所在列之后
     */
    public Column getColumn() {
        return lastCell.getColumn();
    }

    /**
     * 后续新行插入在最后填充的单元格所在行之后
     */
    public Row getRow() {
        return lastCell.getRow();
    }
}
