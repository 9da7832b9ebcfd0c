/*
 * Operation variant that reports its expand type as down. It passes bandName, sideDsNames,
 * masterDatas and maxCollapseEnd to the Operation base and keeps its own RowCellData list.
 */
package com.dradador.report.core.model.operation.row;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.model.operation.Operation;

import java.util.List;

public class RowOperation extends Operation {
    private List<RowCellData> rows;

    public RowOperation(String bandName, List<RowCellData> rows, List<String> sideDsNames, List<String> masterDatas, int maxCollapseEnd) {
        super(bandName, sideDsNames, masterDatas, maxCollapseEnd);
        this.rows = rows;
    }

    /**
     * Fixed to down, where ColumnOperation reports right.
     */
    @Override
    public ExpandType getExpandType() {
        return ExpandType.down;
    }

    public List<RowCellData> getRows() {
        return rows;
    }

}
