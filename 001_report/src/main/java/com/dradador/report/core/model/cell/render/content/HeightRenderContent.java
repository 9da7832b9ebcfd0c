/*
 * Sets the height of the cell's row and hides the row when the height is zero or less. It creates
 * the RowStyle itself when it is missing and never reads the scope. When hiding, it records the
 * row on each real cell reached from the row's first cell, and a reference cell passes the row to
 * its target cell.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 设置行高渲染内容，用于改变单元格所在行的高度。
 * 当行高小于等于0时，该行将被隐藏。
 */
public class HeightRenderContent extends RenderContent {
    private short height;

    public HeightRenderContent(String name, short height, Scope scope) {
        super(name, scope);
        this.height = height;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        Row row = cell.getRow();
        // 获取行的样式，如果没有则创建一个新的
        RowStyle style = row.getStyle();
        if (style == null) {
            style = new RowStyle();
            row.setStyle(style);
        }

        // 设置行高
        style.setHeight(height);

        // 处理隐藏行的逻辑
        if (height <= 0 && !row.isHide()) {
            // 如果行高小于等于0且行尚未隐藏，则设置行为隐藏状态
            row.setHide(true);
            // 处理该行的所有单元格，登记动态隐藏行
            Cell c = row.getCells().getRowFirst();
            while (c != null) {
                if (c instanceof ReferenceCell) {
                    // 如果是引用单元格，添加到引用单元格的动态隐藏行列表
                    ((ReferenceCell) c).getRefCell().addDynamicHideRow(row);
                } else if (c instanceof RealCell) {
                    // 如果是实际单元格，添加到当前单元格的动态隐藏行列表
                    ((RealCell) c).addDynamicHideRow(row);
                }
                c = c.nextRowCell;
            }

        }
    }

    public int getHeight() {
        return height;
    }

}
