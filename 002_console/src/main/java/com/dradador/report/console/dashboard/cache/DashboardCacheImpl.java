/*
 * Keeps parsed dashboards in a concurrent map keyed by the identity's key string, so two
 * identities that return the same key share one entry.
 */
package com.dradador.report.console.dashboard.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link DashboardCache}的实现。
 */
public class DashboardCacheImpl implements DashboardCache {
	/**
	 * ConcurrentHashMap rejects null values, so calling set with a null dashboard throws
	 * NullPointerException.
	 */
	private Map<String, Dashboard> cache = new ConcurrentHashMap<String, Dashboard>();

	protected DashboardCacheImpl() {

	}

	@Override
	public Dashboard get(FileIdentity rid) {
		return cache.get(rid.getKey());
	}

	@Override
	public void set(FileIdentity rid, Dashboard dashboard) {
		this.cache.put(rid.getKey(), dashboard);
	}

	@Override
	public boolean remove(FileIdentity rid) {
		// True only when an entry existed for the key.
		return this.cache.remove(rid.getKey()) != null;
	}

	public Map<String, Dashboard> getCacheMap() {
		return this.cache;
	}

	@Override
	public long getSize() {
		return this.cache.size();
	}

	@Override
	public void clear() {
		this.cache.clear();
	}

}
