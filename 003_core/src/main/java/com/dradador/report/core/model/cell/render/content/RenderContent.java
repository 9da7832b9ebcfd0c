/*
 * Base of every render content. It keeps a name and a scope, and resolveStyle maps the scope to
 * the style object that subclasses write into. A missing cell, row or column style is created on
 * first use.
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
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 渲染抽象类。
 */
public abstract class RenderContent {
    private String name;

    /**
     * Protected so subclasses can read it; a null scope makes the switch in resolveStyle throw.
     */
    protected Scope scope;

    public RenderContent(String name, Scope scope) {
        this.name = name;
        this.scope = scope;
    }

    /**
     * 获取当前渲染的样式，区分单元格、行、列
     */
    protected Style resolveStyle(RealCell cell) {
        //当前单元格，所在行，所在列，分别为不同的scope。
        Style style = null;
        // Each case creates the missing style before reading it back, so these three scopes always
        // return a non-null style; a scope with no case here returns null.
        switch (scope) {
            case cell:
                if (cell.getStyle() == null) {
                    cell.setStyle(new CellStyle());
                }

                style = cell.getStyle();
                break;
            case row:
                Row row = cell.getRow();

                if (row.getStyle() == null) {
                    row.setStyle(new RowStyle());
                }

                style = row.getStyle();
                break;
            case column:
                Column column = cell.getColumn();

                if (column.getStyle() == null) {
                    column.setStyle(new ColumnStyle());
                }

                style = column.getStyle();
                break;
        }

        return style;
    }

    /**
     * 执行渲染。
     */
    public abstract void execute(ExecutionContext context, RealCell cell);

    public String getName() {
        return name;
    }
}
