/*
 * Keeps reports in a single process-wide HashMap keyed by the string key of each FileIdentity, so
 * two identities with equal keys share one entry. The map has no size limit, no eviction and no
 * synchronization, and it is reached through ReportCache.getCache.
 */
package com.dradador.report.core.runtime.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;

import java.util.HashMap;
import java.util.Map;

public class MemoryReportCache implements ReportCache {

    protected static final MemoryReportCache INSTANCE = new MemoryReportCache();

    private Map<String, Report> reports = new HashMap<>();

    private MemoryReportCache() {
    }

    public Map<String, Report> getReports() {
        return reports;
    }

    @Override
    public Report getReport(FileIdentity key) {
        return reports.get(key.getKey());
    }

    @Override
    public boolean hasReport(FileIdentity key) {
        return reports.containsKey(key.getKey());
    }

    /**
     * Returns true only if an entry existed for the key before removal.
     */
    @Override
    public boolean removeReport(FileIdentity key) {
        if (hasReport(key)) {
            reports.remove(key.getKey());
            return true;
        }
        return false;
    }

    @Override
    public void storeReport(FileIdentity identity, Report report) {
        // An existing report under the same key is replaced.
        reports.put(identity.getKey(), report);
    }

    @Override
    public long getSize() {
        return reports.size();
    }

    @Override
    public void clear() {
        reports.clear();
    }
}
