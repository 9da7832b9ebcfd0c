/*
 * Marks a dashboard item as a container: execute does nothing, and isContainer always returns true
 * because the field is never changed.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * <p>ContainerItemObject class.</p>
 *
 */
public class ContainerItemObject extends ItemObject {

    private boolean container = true;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {

    }

    public boolean isContainer() {
        return container;
    }
}
