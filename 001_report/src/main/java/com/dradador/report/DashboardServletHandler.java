/*
 * Fixes the base URL of dashboard handlers to /dashboard, on top of the shared parameter parsing.
 */
package com.dradador.report;

public abstract class DashboardServletHandler extends ParameterServletHandler{
	
	public String baseUrl() {
		return "/dashboard";
	}
}
