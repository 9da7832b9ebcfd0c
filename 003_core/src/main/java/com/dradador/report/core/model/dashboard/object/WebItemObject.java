/*
 * Holds a single URL for a web component; its execute step does no work, so nothing is computed at
 * run time.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.ExecutionContext;

public class WebItemObject extends ItemObject {
    private String url;

    @Override
    public void execute(ExecutionContext executionContext) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
