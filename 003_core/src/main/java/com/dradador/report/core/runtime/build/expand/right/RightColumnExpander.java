/*
 * Duplication context for copying a cell to the right, pairing the cell and execution context with
 * the target column; the column can be swapped through the setter after construction.
 */
package com.dradador.report.core.runtime.build.expand.right;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.DuplicateContext;

/***
 * 向右扩展复制单元格时使用的列信息
 */
public class RightColumnExpander extends DuplicateContext {
    private Column column;

    public RightColumnExpander(RealCell cell, Column column, ExecutionContext context) {
        super(cell, context);
        this.column = column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public Column getColumn() {
        return column;
    }
}
