/*
 * Holds one session's cached report instances, keyed by the file identity key. Each instance is
 * wrapped with the cache id it was stored under and a last-access time. A lookup returns the
 * report only when the given cache id matches the stored one, and it refreshes the access time
 * when it does. A mismatch evicts the entry. The background cleanup calls
 * removeExpiredReportInstances and then reads getMap to drop the whole holder once it is empty.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class CacheData {
    /**
     * A concurrent map, because request threads and the cleanup thread reach it at the same time.
     */
    private Map<String, ReportInstanceWrapper> reports;

    public CacheData() {
        this.reports = new ConcurrentHashMap<>();
    }

    public ReportInstance getReport(FileIdentity identity, String sessionId) {
        String key = identity.getKey();
        if (!this.reports.containsKey(key)) {
            return null;
        } else {
            ReportInstanceWrapper wrapper = this.reports.get(key);
            // Any other cache id removes the entry instead of just missing. For example, a report
            // stored under "a" and asked for with "b" returns null, and a later lookup with "a"
            // also misses.
            if (wrapper.matchesSession(sessionId)) {
                wrapper.touch();
                return wrapper.report;
            } else {
                // Eviction on mismatch means only one cache id per file key survives at a time.
                this.reports.remove(key);
                return null;
            }
        }
    }

    public void removeReport(FileIdentity identity) {
        String key = identity.getKey();
        if (!this.reports.containsKey(key)) {
            return;
        }

        reports.remove(key);
    }

    public void activeReportInstance(FileIdentity identity) {
        String key = identity.getKey();
        if (!reports.containsKey(key)) {
            return;
        }

        ReportInstanceWrapper wrapper = reports.get(key);
        wrapper.touch();
    }

    public void storeReport(FileIdentity identity, String sessionId, ReportInstance report) {
        String key = identity.getKey();
        // Replaces any earlier wrapper for the same key, so re-storing also resets the access
        // time.
        ReportInstanceWrapper wrapper = new ReportInstanceWrapper(this, sessionId, report);
        this.reports.put(key, wrapper);
    }

    public void removeExpiredReportInstances() {
        // Keys are collected during the pass and removed after it, so the map is not changed while
        // it is being walked.
        List<String> removeKeys = new ArrayList<>();
        Iterator<Entry<String, ReportInstanceWrapper>> iterator = reports.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ReportInstanceWrapper> entry = iterator.next();
            ReportInstanceWrapper wrapper = entry.getValue();
            if (wrapper.expire()) {
                removeKeys.add(entry.getKey());
            }
        }

        for (String key : removeKeys) {
            reports.remove(key);
        }
    }

    public Map<String, ReportInstanceWrapper> getMap() {
        return this.reports;
    }
}
