/*
 * Operation variant that reports its expand type as right. It hands bandName, sideDsNames,
 * masterDatas and maxCollapseEnd to the Operation base and keeps its own list of RowCellData
 * entries.
 */
package com.dradador.report.core.model.operation.column;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.model.operation.Operation;
import com.dradador.report.core.model.operation.row.RowCellData;

import java.util.List;

public class ColumnOperation extends Operation {
    private List<RowCellData> rows;

    public ColumnOperation(String bandName, List<RowCellData> rows, List<String> sideDsNames, List<String> masterDatas, int maxCollapseEnd) {
        super(bandName, sideDsNames, masterDatas, maxCollapseEnd);
        this.rows = rows;
    }

    /**
     * Fixed to right, where RowOperation reports down.
     */
    @Override
    public ExpandType getExpandType() {
        return ExpandType.right;
    }

    public List<RowCellData> getRows() {
        return rows;
    }
}
