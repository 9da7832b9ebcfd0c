package com.dradador.report.core.definition.cell.render.content;

import com.dradador.report.core.definition.cell.facade.FacadeDefinition;

public class FacadeRenderContentDefinition extends RenderContentDefinition {
    private FacadeDefinition facade;

    public FacadeRenderContentDefinition() {
        super("facade");
    }

    public FacadeDefinition getFacade() {
        return this.facade;
    }

    public void setFacade(final FacadeDefinition facade) {
        this.facade = facade;
    }
}
