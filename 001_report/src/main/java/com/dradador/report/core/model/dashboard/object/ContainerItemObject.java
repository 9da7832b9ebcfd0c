package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * <p>ContainerItemObject class.</p>
 *
 */
public class ContainerItemObject extends ItemObject {

    private boolean container = true;

    /** {@inheritDoc} */
    @Override
    public void execute(CellEvalContext cellEvalContext) {

    }

    public boolean isContainer() {
        return container;
    }
}
