/*
 * Produces a per-request DashboardInstance. It gets the cached or freshly built Dashboard, wraps
 * the caller's parameters in a new instance, and runs the template against both through an
 * ExecutionContext.
 */
package com.dradador.report.console.dashboard.build;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.model.dashboard.DashboardInstance;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.Map;

public class DashboardInstanceBuilder {

    public static final DashboardInstanceBuilder ins = new DashboardInstanceBuilder();

    private DashboardInstanceBuilder() {
    }

    /**
     * desktop and targetObjectName go straight to the template's execute; the Dashboard may be
     * shared through the cache, while each call gets its own instance.
     */
    public DashboardInstance build(FileIdentity fileIdentity, Map<String, Object> param, boolean desktop, String targetObjectName) {
        Dashboard dashboard = DashboardBuilder.ins.build(fileIdentity);
        DashboardInstance instance = new DashboardInstance(param);
        ExecutionContext executionContext = new ExecutionContext(dashboard, instance);
        dashboard.getTemplate().execute(executionContext, desktop, targetObjectName);
        return instance;
    }
}
