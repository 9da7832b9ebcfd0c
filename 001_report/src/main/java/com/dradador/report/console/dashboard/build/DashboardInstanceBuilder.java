/*
 * Creates one dashboard instance per call. The shared, possibly cached Dashboard from
 * DashboardBuilder supplies the template, and a new DashboardInstance holds the given parameters.
 * The template then executes against a context joining both, which fills the instance that is
 * returned.
 */
package com.dradador.report.console.dashboard.build;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.model.dashboard.DashboardInstance;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.Map;

public class DashboardInstanceBuilder {

	private DashboardInstanceBuilder() {

	}

	public DashboardInstance build(FileIdentity fi, Map<String, Object> parameters, boolean isEdit, String instanceName) {
		Dashboard dashboard = DashboardBuilder.ins.build(fi);
		DashboardInstance dashboardInstance = new DashboardInstance(parameters);

		CellEvalContext evalContext = new CellEvalContext(dashboard, dashboardInstance);

		dashboard.getTemplate().execute(evalContext, isEdit, instanceName);

		return dashboardInstance;
	}

	public static final DashboardInstanceBuilder ins = new DashboardInstanceBuilder();
}
