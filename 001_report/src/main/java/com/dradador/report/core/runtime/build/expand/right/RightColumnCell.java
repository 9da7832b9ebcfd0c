/*
 * Expansion context for rightward copying that carries the Column used as the current insertion
 * point alongside the cell and the execution context given to ExpandContext; RightExpander builds
 * one and passes it to RealCellDuplicator.
 */
package com.dradador.report.core.runtime.build.expand.right;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.ExpandContext;

public class RightColumnCell extends ExpandContext {

    private Column column;

    public RightColumnCell(RealCell cell, Column column, ExecutionContext context) {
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
