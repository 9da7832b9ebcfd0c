/*
 * Sets the width of the cell's column and hides the column when the width is zero or less. Like
 * HeightRenderContent does for rows, it ignores the scope and creates the ColumnStyle itself when
 * it is missing. When hiding, it records the column on the cells found by walking down from the
 * column's first cell.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 设置列宽渲染内容，用于改变单元格所在列的宽度。
 * 当列宽小于等于0时，该列将被隐藏。
 */
public class WidthRenderContent extends RenderContent {
    private int width;

    public WidthRenderContent(String name, int width, Scope scope) {
        super(name, scope);
        this.width = width;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        // 获取当前单元格所在的列
        Column column = cell.getColumn();
        ColumnStyle style = column.getStyle();
        // 如果列样式为空，则创建一个新的列样式，设置列样式
        if (style == null) {
            style = new ColumnStyle();
            column.setStyle(style);
        }
        style.setWidth(width);

        // Hiding runs only when the column is not hidden yet, so repeated executions update the
        // width but register the column once. Reference cells pass the column to their target real
        // cell, and cells of any other type are skipped.
        if (width <= 0 && !column.isHide()) {
            column.setHide(true);
            // 处理列中所有单元格的隐藏逻辑
            Cell c = column.getCells().getColumnFirst();
            while (c != null) {
                if (c instanceof ReferenceCell) {
                    ((ReferenceCell) c).getRefCell().addDynamicHideColumn(column);
                } else if (c instanceof RealCell) {
                    ((RealCell) c).addDynamicHideColumn(column);
                }
                c = c.nextColumnCell;
            }
        }
    }

    public int getWidth() {
        return width;
    }

}
