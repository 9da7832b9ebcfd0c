/*
 * Fill-expression node for a cell reference, where the cell name is also passed to the base class
 * as the node's text.
 */
package com.dradador.report.core.expression.fe;

public class CellFillExpression extends FillExpression {

    protected String cellName;

    public CellFillExpression(String cellName) {
        super(cellName);
        this.cellName = cellName;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.cell;
    }

    public String getCellName() {
        return cellName;
    }
}
