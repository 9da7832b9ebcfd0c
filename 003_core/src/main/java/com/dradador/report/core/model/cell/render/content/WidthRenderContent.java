/*
 * Sets the width of the column holding the cell, always at column level whatever the scope. A
 * width of zero or less hides the column and records that hidden column on every real cell in it.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格宽度渲染。
 */
public class WidthRenderContent extends RenderContent {

    //宽度。
    private int width;

    public WidthRenderContent(String name, int width, Scope scope) {
        super(name, scope);
        this.width = width;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        //所在列
        Column column = cell.getColumn();
        ColumnStyle style = column.getStyle();

        //若无可创建。
        if (style == null) {
            style = new ColumnStyle();
            column.setStyle(style);
        }

        //设置宽度。
        style.setWidth(width);

        //隐藏列。
        if (width <= 0 && !column.isHide()) {
            // The isHide check lets the recording walk run only on the first hide, so a column
            // hidden by an earlier cell is not added again.
            column.setHide(true);
            //记录动态隐藏列。
            Cell c = column.getCells().getColumnFirst();

            while (c != null) {
                // A reference cell passes the record to its referenced real cell; the walk follows
                // nextColumnCell from the column's first cell until it reaches null.
                if (c instanceof ReferenceCell) {
                    ((ReferenceCell) c).getRefCell().addDynamicHideColumn(column);
                } else if (c instanceof RealCell) {
                    RealCell rc = (RealCell) c;
                    rc.addDynamicHideColumn(column);
                }

                c = c.nextColumnCell;
            }
        }
    }

    public int getWidth() {
        return width;
    }
}
