package com.dradador.report.core.expression.model.data.cell;

import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.model.cell.RealCell;

/**
 * 引用到一个单元格
 */
public class SingleCellData extends CellData<RealCell> {
    private final RealCell cell;

    public SingleCellData(RealCell cell) {
        this.cell = cell;
    }

    @Override
    public RealCell getData() {
        return cell;
    }
}
