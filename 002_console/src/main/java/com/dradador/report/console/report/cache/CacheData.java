/*
 * Holds one session's cached report instances, at most one per file key from
 * FileIdentity.getKey(). Each instance is wrapped with the caller-supplied key it was stored under
 * and a last-access time. A lookup succeeds only when the supplied key equals the stored one, and
 * a mismatch evicts the entry; hits and activeReportInstance reset the idle clock. Periodic calls
 * to removeExpiredReportInstances drop wrappers that have been idle for 12 seconds or more.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheData {

    /**
     * A concurrent map is used because the cleanup thread iterates and removes entries while
     * request threads read and write them.
     */
    private Map<String, CacheData.ReportInstanceWrapper> reportInstances = new ConcurrentHashMap<>();

    public ReportInstance getReport(FileIdentity identity, String key) {
        String fileKey = identity.getKey();
        if (reportInstances.containsKey(fileKey)) {
            CacheData.ReportInstanceWrapper wrapper = reportInstances.get(fileKey);
            boolean match = wrapper.matchesKey(key);
            // Example: an instance stored under key a and requested with key b is removed and null
            // is returned, so a later request with key a also misses.
            if (!match) {
                reportInstances.remove(fileKey);
                return null;
            }
            wrapper.refresh();
            return wrapper.instance;
        }
        return null;
    }

    public void removeReport(FileIdentity identity) {
        String fileKey = identity.getKey();
        if (!reportInstances.containsKey(fileKey)) {
            return;
        }
        reportInstances.remove(fileKey);
    }

    public void activeReportInstance(FileIdentity identity) {
        String fileKey = identity.getKey();
        if (!reportInstances.containsKey(fileKey)) {
            return;
        }
        reportInstances.get(fileKey).refresh();
    }

    public void storeReport(FileIdentity identity, String key, ReportInstance report) {
        String fileKey = identity.getKey();
        CacheData.ReportInstanceWrapper wrapper = new CacheData.ReportInstanceWrapper(key, report);
        // Replaces any earlier instance for the same file, whatever key it had, and starts a fresh
        // idle clock.
        reportInstances.put(fileKey, wrapper);
    }

    public void removeExpiredReportInstances() {
        // Keys are gathered first and removed in a second pass rather than during the iteration.
        List<String> keysWillDelete = new ArrayList<String>();
        for (Map.Entry<String, CacheData.ReportInstanceWrapper> entry : reportInstances.entrySet()) {
            CacheData.ReportInstanceWrapper wrapper = entry.getValue();
            if (wrapper.expire()) {
                keysWillDelete.add(entry.getKey());
            }
        }
        //清理reportinstance
        for (String key : keysWillDelete) {
            reportInstances.remove(key);
        }
    }

    /**
     * Returns the live map, not a copy; callers use its size to judge emptiness and to count
     * instances.
     */
    public Map<String, CacheData.ReportInstanceWrapper> getMap() {
        return reportInstances;
    }

    class ReportInstanceWrapper {

        private String key;
        private ReportInstance instance;
        private long lastAccessTime;

        public ReportInstanceWrapper(String key, ReportInstance instance) {
            this.lastAccessTime = System.currentTimeMillis();
            this.key = key;
            this.instance = instance;
        }

        private boolean matchesKey(String currentKey) {
            // Null-safe equality: two null keys match, but a null on only one side does not.
            if (key == null) {
                if (currentKey == null) {
                    return true;
                }
                return false;
            }
            return key.equals(currentKey);
        }

        private void refresh() {
            lastAccessTime = System.currentTimeMillis();
        }

        public boolean expire() {
            long now = System.currentTimeMillis();
            // Integer division truncates the elapsed milliseconds to whole seconds. For example,
            // 11,999 ms gives 11 and keeps the entry, while 12,000 ms gives 12 and expires it.
            return ((now - lastAccessTime) / 1000) >= 12;
        }
    }
}
