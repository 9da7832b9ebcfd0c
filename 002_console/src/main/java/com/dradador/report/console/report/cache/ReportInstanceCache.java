/*
 * Contract for caching report instances per HTTP session and file, with ins as the shared
 * implementation.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import javax.servlet.http.HttpServletRequest;

public interface ReportInstanceCache {

    /**
     * Interface fields are static, so ins is one in-memory cache, created when the interface is
     * initialized; creating it also starts its cleanup thread.
     */
    ReportInstanceCache ins = new ReportInstanceMemoryCache();

    ReportInstance getReportInstance(HttpServletRequest request, FileIdentity identity, String key);

    void storeReportInstance(HttpServletRequest request, FileIdentity identity, String key, ReportInstance report);

    void removeReportInstance(HttpServletRequest request, FileIdentity identity);

    void activeReportInstance(HttpServletRequest request, FileIdentity identity);

    boolean enableCleanReportinstanceRedundantData();

    long getSize();

    void clear();
}
