package com.dradador.report.core.runtime.build.expand.down;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.ExpandContext;

import java.util.List;
import java.util.Map;

/**
 * 向下扩展（复制行）时的上下文
 */
public class DownExpandContext extends ExpandContext {

    /**
     * 新行插入位置：新行插在此行之后
     */
    private Row row;

    /**
     * 本次扩展中原始单元格的新单元格
     */
    private RealCell newCell;

    /**
     * 每次扩展复制的行数
     */
    protected int iterateRowCount = 1;

    public DownExpandContext(RealCell cell, Row row, ExecutionContext context) {
        super(cell, context);
        this.row = row;
        if (cell.getIterateSuite() instanceof DownIterateSuite) {
            DownIterateSuite suite = (DownIterateSuite) cell.getIterateSuite();
            if (suite.getSingleIterateRow() == null) {
                this.iterateRowCount = suite.getIterateRows().length;
            }
        }
    }

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }

    public RealCell getNewCell() {
        return newCell;
    }

    public void setNewCell(RealCell newCell) {
        this.newCell = newCell;
        setRootCell(newCell);
    }

    /**
     * 跨越扩展行的单元格每次扩展增加的行数
     */
    public int getSpanSize() {
        return iterateRowCount;
    }

    /**
     * 单元格在被复制的行中登记为页内单元格时，其复制也是页内单元格
     */
    public boolean isPageCell(RealCell cell) {
        if (!(getCell().getIterateSuite() instanceof DownIterateSuite)) {
            return isInPage(cell);
        }
        DownIterateSuite suite = (DownIterateSuite) getCell().getIterateSuite();
        Row[] rows = suite.getIterateRows();
        if (rows == null) {
            rows = new Row[]{suite.getSingleIterateRow()};
        }
        for (Row r : rows) {
            Map<String, List<RealCell>> pageCells = r.getPageCells();
            if (pageCells != null && pageCells.containsKey(cell.getName())) {
                return true;
            }
        }
        return false;
    }
}
