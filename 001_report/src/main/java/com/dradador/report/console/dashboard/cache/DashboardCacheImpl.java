/*
 * Keeps parsed dashboards in a concurrent map keyed by the string that each FileIdentity's getKey
 * returns, so identities with equal keys share one entry.
 */
package com.dradador.report.console.dashboard.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DashboardCacheImpl implements DashboardCache {

    private Map<String, Dashboard> cacheMap = new ConcurrentHashMap<>();

    protected DashboardCacheImpl() {

    }

    /**
     * Returns the map field itself, so DashboardFileObserver can scan its keys by prefix.
     */
    public Map<String, Dashboard> getCacheMap() {
        return cacheMap;
    }

    @Override
    public Dashboard get(FileIdentity identity) {
        return cacheMap.get(identity.getKey());
    }

    @Override
    public void set(FileIdentity identity, Dashboard dashboard) {
        cacheMap.put(identity.getKey(), dashboard);
    }

    @Override
    public long getSize() {
        return cacheMap.size();
    }

    @Override
    public void clear() {
        cacheMap.clear();
    }

    @Override
    public boolean remove(FileIdentity identity) {
        // Returns true only if the key was present when checked, which lets callers tell a real
        // eviction from a miss.
        if (cacheMap.containsKey(identity.getKey())) {
            cacheMap.remove(identity.getKey());
            return true;
        }
        return false;
    }
}
