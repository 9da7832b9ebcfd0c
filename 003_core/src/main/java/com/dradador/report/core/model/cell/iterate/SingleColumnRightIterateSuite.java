/*
 * Iterate suite for exactly one column. newSuite builds a fresh suite from the given cell's column
 * and ignores traverseIndex.
 */
package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;

public class SingleColumnRightIterateSuite extends RightIterateSuite {

    private Column column;

    public SingleColumnRightIterateSuite(Column column){
        this.column = column;
    }

    @Override
    public IterateSuite newSuite(RealCell cell, int traverseIndex) {
        return new SingleColumnRightIterateSuite(cell.getColumn());
    }

    @Override
    public Column[] getIterateColumns() {

        // The array accessor yields null here. The single column is reached through
        // getSingleIterateColumn or getFirstIterateColumn, which both return it.
        return null;
    }

    @Override
    public Column getFirstIterateColumn() {
        return this.column;
    }

    @Override
    public Column getSingleIterateColumn() {
        return this.column;
    }
}
