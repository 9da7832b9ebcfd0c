/*
 * Sets the configured links as the cell's condition links. When the context processes lazily, it
 * also registers the cell with its row for lazy processing.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.link.Link;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class LinkRenderContent extends RenderContent {

    private List<Link> links;

    public LinkRenderContent(String name, Scope scope, List<Link> links) {
        super(name, scope);
        this.links = links;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        cell.setConditionLinks(links);

        // Registration happens only in lazy mode; otherwise setting the links is the whole effect.
        if(context.isLazyProcess()){
            cell.addToRowLazyProcessCell(cell.getRow());
        }
    }
}
