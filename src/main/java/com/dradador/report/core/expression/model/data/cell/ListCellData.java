package com.dradador.report.core.expression.model.data.cell;

import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.model.cell.RealCell;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * 引用到多个单元格，保持给定的顺序，同一单元格只出现一次（取交集时按 Set 使用）
 */
public class ListCellData extends CellData<Collection<RealCell>> {
    private final Collection<RealCell> cells;

    public ListCellData(Collection<RealCell> cells) {
        this.cells = new LinkedHashSet<>(cells);
    }

    @Override
    public Collection<RealCell> getData() {
        return cells;
    }
}
