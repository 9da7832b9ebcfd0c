package com.dradador.report.core.runtime.build.expand.copy;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.expand.ExpandContext;

/**
 * 扩展时复制单元格
 */
public class CellCopier {

    public static final CellCopier instance = new CellCopier();

    private CellCopier() {
    }

    /**
     * 向下扩展：复制到新行
     */
    public RealCell copy(RealCell cell, Row row, ExpandContext context) {
        RealCell newCell = derive(cell, context);
        newCell.setRow(row);
        newCell.setColumn(cell.getColumn());
        relinkIterateSuites(newCell, context);
        if (newCell.getPagingConditionRender() != null) {
            row.addPagingConditionRenderCell(newCell);
        }
        return newCell;
    }

    /**
     * 向右扩展：复制到新列
     */
    public static RealCell copyCell(RealCell cell, Column column, ExpandContext context) {
        RealCell newCell = instance.derive(cell, context);
        newCell.setRow(cell.getRow());
        newCell.setColumn(column);
        instance.relinkIterateSuites(newCell, context);
        if (newCell.getPagingConditionRender() != null) {
            cell.getRow().addPagingConditionRenderCell(newCell);
        }
        return newCell;
    }

    /**
     * 复制出的扩展单元格，其扩展行（列）换成本次复制出的行（列）
     */
    private void relinkIterateSuites(RealCell newCell, ExpandContext context) {
        if (newCell.getIterateSuite() != null) {
            newCell.setIterateSuite(newCell.getIterateSuite().newSuite(newCell, context.getIterateIndex()));
        }
        if (newCell.getColumnIterateSuite() != null) {
            newCell.setColumnIterateSuite(newCell.getColumnIterateSuite().newSuite(newCell, context.getIterateIndex()));
        }
    }

    private RealCell derive(RealCell cell, ExpandContext context) {
        RealCell newCell = cell.deriveNewCell();
        newCell.setConditionRender(cell.getConditionRender());
        newCell.setIterateIndex(context.getIterateIndex());
        cell.setRecentNewCell(newCell);
        return newCell;
    }
}
