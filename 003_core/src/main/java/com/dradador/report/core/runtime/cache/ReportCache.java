/*
 * Lookup, storage, removal, clearing and counting of reports by file identity; getCache always
 * returns the one in-memory implementation.
 */
package com.dradador.report.core.runtime.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;

public interface ReportCache {

    static ReportCache getCache() {
        return MemoryReportCache.INSTANCE;
    }

    Report getReport(FileIdentity key);

    boolean hasReport(FileIdentity key);

    boolean removeReport(FileIdentity key);

    void clear();

    void storeReport(FileIdentity identity, Report report);

    long getSize();

}
