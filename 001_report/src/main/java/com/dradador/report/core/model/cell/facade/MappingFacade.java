/*
 * Abstract facade that turns a cell value into a display label through getMappingLabel; the
 * fallback flag is fixed at construction and left for subclasses to act on.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.runtime.build.CellEvalContext;

public abstract class MappingFacade implements Facade {
    protected boolean showOriginalValueOnMappingFail;

    public MappingFacade(boolean showOriginalValueOnMappingFail) {
        this.showOriginalValueOnMappingFail = showOriginalValueOnMappingFail;
    }

    public abstract Object getMappingLabel(Object value, CellEvalContext context);

    public boolean isShowOriginalValueOnMappingFail() {
        return showOriginalValueOnMappingFail;
    }
}
