/*
 * Keeps reports in memory in one HashMap keyed by the string from FileIdentity.getKey(), so
 * storing, looking up and removing by identities with the same key all reach the same entry. The
 * private constructor leaves the eagerly built static INSTANCE as the only instance.
 */
package com.dradador.report.core.runtime.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;

import java.util.HashMap;
import java.util.Map;

public class MapReportCache implements ReportCache {

    protected static final MapReportCache INSTANCE = new MapReportCache();

    /**
     * Exposed through getReports so callers in this package can scan the raw keys directly.
     */
    private Map<String, Report> reports = new HashMap<>();

    private MapReportCache() {
    }

    public Map<String, Report> getReports() {
        return reports;
    }

    @Override
    public Report getReport(FileIdentity fileIdentity) {
        return reports.get(fileIdentity.getKey());
    }

    @Override
    public boolean hasReport(FileIdentity fileIdentity) {
        return reports.containsKey(fileIdentity.getKey());
    }

    @Override
    public boolean removeReport(FileIdentity fileIdentity) {
        // Checked first so the return value tells whether a key existed; a key stored with a null
        // report still counts as present and is removed.
        if (hasReport(fileIdentity)) {
            reports.remove(fileIdentity.getKey());
            return true;
        }

        return false;
    }


    @Override
    public void storeReport(FileIdentity fileIdentity, Report report) {
        reports.put(fileIdentity.getKey(), report);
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
