/*
 * Defines the cache of parsed dashboards keyed by file identity, and exposes one shared
 * DashboardCacheImpl through the ins field.
 */
package com.dradador.report.console.dashboard.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;

public interface DashboardCache {

    DashboardCache ins = new DashboardCacheImpl();

    Dashboard get(FileIdentity key);

    void set(FileIdentity key, Dashboard value);

    boolean remove(FileIdentity identity);

    long getSize();

    void clear();
}
