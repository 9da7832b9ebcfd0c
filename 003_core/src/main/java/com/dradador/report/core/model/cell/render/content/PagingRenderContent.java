/*
 * Forces a page break at the matched cell's row, always at row level whatever the scope: after the
 * row for PagingType.after, and before it for any other type.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.PagingType;
import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 强制分页渲染。
 */
public class PagingRenderContent extends RenderContent {
    private PagingType pagingType;

    public PagingRenderContent(String name, Scope scope, PagingType pagingType) {
        super(name, scope);
        this.pagingType = pagingType;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        Row row = cell.getRow();

        // pagingType must be non-null, since equals is called on it.
        if (pagingType.equals(PagingType.after)) {
            row.setForcePaging(true);
        } else {
            row.setForcePagingBefore(true);
        }
    }
}
