/*
 * Marks the cell's row for a forced page break before or after it, ignoring the scope.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.PagingType;
import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 设置分页渲染内容，用于控制在当前单元格所在行前后是否强制分页。
 */
public class PagingRenderContent extends RenderContent {
    private PagingType pagingType;

    public PagingRenderContent(String name, Scope scope, PagingType pagingType) {
        super(name, scope);
        this.pagingType = pagingType;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        Row row = cell.getRow();
        // 根据分页类型设置行的分页属性
        if (pagingType.equals(PagingType.after)) {
            // 设置行为强制后分页
            row.setForcePaging(true);
        } else {
            // 设置行为强制前分页
            row.setForcePagingBefore(true);
        }
    }
}
