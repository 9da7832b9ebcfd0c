/*
 * Pairs a cached report with the cache id it was stored under and the time it was last used, and
 * decides when it has expired.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.model.ReportInstance;

class ReportInstanceWrapper {
    private String sessionId;
    ReportInstance report;

    // milliseconds of the last access
    private long lastAccess;
    final CacheData owner;

    public ReportInstanceWrapper(CacheData owner, String sessionId, ReportInstance report) {
        this.owner = owner;
        this.lastAccess = System.currentTimeMillis();
        this.sessionId = sessionId;
        this.report = report;
    }

    /**
     * A null stored id matches only a null argument; otherwise the strings are compared by
     * content.
     */
    final boolean matchesSession(String sessionId) {
        if (this.sessionId == null) {
            return sessionId == null;
        } else {
            return this.sessionId.contentEquals(sessionId);
        }
    }

    final void touch() {
        lastAccess = System.currentTimeMillis();
    }

    public boolean expire() {
        long now = System.currentTimeMillis();
        // Counts whole seconds by integer division: 11,999 ms idle gives 11 and the entry stays,
        // while 12,000 ms gives 12 and it expires.
        return (now - lastAccess) / 1000 >= 12L;
    }
}
