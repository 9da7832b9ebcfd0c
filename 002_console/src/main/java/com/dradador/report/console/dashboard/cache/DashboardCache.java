/*
 * Declares the dashboard structure cache keyed by file identity, and exposes ins as the one shared
 * DashboardCacheImpl instance.
 */
package com.dradador.report.console.dashboard.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;

/**
 * 仪表板报表结构缓存。
 */
public interface DashboardCache {
	
	public final DashboardCache ins = new DashboardCacheImpl();
	 
	Dashboard get(FileIdentity rid);

	void set(FileIdentity rid, Dashboard dashboard);

	boolean remove(FileIdentity rid);

	long getSize();

	void clear();
}
