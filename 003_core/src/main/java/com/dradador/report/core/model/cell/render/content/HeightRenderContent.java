/*
 * Sets the height of the row holding the cell, always at row level whatever the scope. A height of
 * zero or less hides the row and records that hidden row on every real cell in it.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格高度渲染。
 */
public class HeightRenderContent extends RenderContent {
    //高度。
    private short height;

    public HeightRenderContent(String name, short height, Scope scope) {
        super(name, scope);
        this.height = height;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        //所在行
        Row row = cell.getRow();
        RowStyle style = row.getStyle();

        //若无可创建。
        if (style == null) {
            style = new RowStyle();
            row.setStyle(style);
        }

        //设置高度。
        style.setHeight(height);

        //隐藏行。
        if (height <= 0 && !row.isHide()) {
            // The isHide check lets the recording walk run only on the first hide, so a row hidden
            // earlier is not added to the cells' lists again.
            row.setHide(true);
            //记录动态隐藏行。
            Cell c = row.getCells().getRowFirst();

            while (c != null) {
                // A reference cell forwards the record to the real cell it points to; other cell
                // kinds are skipped, and the walk follows nextRowCell until it reaches null.
                if (c instanceof ReferenceCell) {
                    ((ReferenceCell) c).getRefCell().addDynamicHideRow(row);
                } else if (c instanceof RealCell) {
                    RealCell rc = (RealCell) c;
                    rc.addDynamicHideRow(row);
                }

                c = c.nextRowCell;
            }
        }
    }

    public int getHeight() {
        return height;
    }
}
