/*
 * Holds the URL of a web dashboard item. execute is empty, so the item stores nothing in the
 * dashboard's object data at runtime.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * <p>WebItemObject class.</p>
 *
 */
public class WebItemObject extends ItemObject {

    private String url;

    /** {@inheritDoc} */
    @Override
    public void execute(CellEvalContext cellEvalContext) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
