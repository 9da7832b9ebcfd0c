/*
 * Attaches a conditional facade to the cell itself and does not consult the scope. A LinkFacade is
 * rebuilt from its file name expression on every execution, so each cell receives its own
 * LinkFacade instance. Other facade types are handed on as the same object.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.LinkFacade;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class FacadeRenderContent extends RenderContent {

    private Facade facade;

    public FacadeRenderContent(String name, Scope scope, Facade facade) {
        super(name, scope);
        this.facade = facade;
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        cell.setConditionFacade(copyFacade());
    }

    private Facade copyFacade() {
        // With no configured facade, null is passed straight to setConditionFacade.
        if (this.facade == null) {
            return null;
        }

        if (this.facade instanceof LinkFacade) {
            LinkFacade linkFacade = (LinkFacade) this.facade;
            return new LinkFacade(linkFacade.getFileNameExpression());
        }

        return this.facade;
    }
}
