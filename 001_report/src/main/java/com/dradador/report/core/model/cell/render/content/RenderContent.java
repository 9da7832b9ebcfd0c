/*
 * Base for conditional render actions: each subclass holds a configured value and applies it to a
 * RealCell in execute. Subclasses reach the style of the cell, its row or its column through
 * getOrCreateStyle, according to scope. A missing style is created on first use and stored back on
 * its owner, so later actions with the same scope modify that same object.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 单元格渲染的抽象基类。
 */
public abstract class RenderContent {
    /**
     * 渲染实现的名称
     */
    private String name;

    /**
     * 渲染内容的作用域，可以是单元格、行或列
     */
    protected Scope scope;

    public RenderContent(String name, Scope scope) {
        this.name = name;
        this.scope = scope;
    }

    /**
     * 根据作用域获取或创建样式对象。样式对象用于存储渲染过程中的样式修改。
     *
     * @param cell 单元格
     * @return 获取或创建的样式对象
     */
    protected Style getOrCreateStyle(RealCell cell) {
        Style style = null;
        switch (scope) {
            /**
             * 如果作用域是单元格，返回单元格的样式
             */
            case cell: {
                // A CellStyle is created only when the cell has none, so an existing style is
                // reused and changed in place rather than replaced.
                if (cell.getStyle() == null) {
                    cell.setStyle(new CellStyle());
                }
                style = cell.getStyle();
                break;
            }
            /**
             * 如果作用域是行，返回对应的行样式
             */
            case row: {
                // The row and column cases return the style object stored on that row or column.
                // For example, a row-scoped background set from one cell changes the RowStyle held
                // by the row, not that cell's own CellStyle.
                Row row = cell.getRow();
                if (row.getStyle() == null) {
                    // 创建新的行样式
                    row.setStyle(new RowStyle());
                }
                style = row.getStyle();
                break;
            }
            /**
             * 如果作用域是列，返回对应的列样式
             */
            case column: {
                Column column = cell.getColumn();
                if (column.getStyle() == null) {
                    // 创建新的列样式
                    column.setStyle(new ColumnStyle());
                }
                style = column.getStyle();
                break;
            }
        }
        return style;
    }

    /**
     * 执行渲染操作。
     *
     * @param context 单元格评估上下文
     * @param cell    需要渲染的单元格
     */
    public abstract void execute(CellEvalContext context, RealCell cell);

    /**
     * 获取渲染实现的名称。
     *
     * @return 渲染实现的名称
     */
    public String getName() {
        return name;
    }
}
