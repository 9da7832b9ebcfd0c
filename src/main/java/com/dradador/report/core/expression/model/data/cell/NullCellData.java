package com.dradador.report.core.expression.model.data.cell;

import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.model.cell.RealCell;

/**
 * 没有引用到单元格
 */
public class NullCellData extends CellData<RealCell> {
    @Override
    public RealCell getData() {
        return null;
    }
}
