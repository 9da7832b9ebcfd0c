/*
 * Assigns condition links to the matched cell. When the context caches lazy cells, the cell is
 * also registered with its row for later processing, since links may hold expressions.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.link.Link;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 单元格链接渲染。
 */
public class LinkRenderContent extends RenderContent {
    private List<Link> links;

    public LinkRenderContent(String name, Scope scope, List<Link> links) {
        super(name, scope);
        this.links = links;
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        // The same list instance is given to every matched cell.
        cell.setConditionLinks(links);

        //单元格可能有链接等表达式，延迟处理。
        if (context.isCacheLazyCell()) {
            cell.addToRowLazyProcessCell(cell.getRow());
        }
    }
}
