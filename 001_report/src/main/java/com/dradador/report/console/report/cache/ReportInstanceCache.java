/*
 * Sets the contract for caching built report instances per HTTP session, keyed by file identity
 * and a cache id.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import javax.servlet.http.HttpServletRequest;

public interface ReportInstanceCache {

    /**
     * Interface fields are implicitly static and final, so this is the one shared instance.
     * Creating it starts the memory cache's cleanup thread.
     */
    ReportInstanceCache ins = new ReportInstanceMemoryCache();

    void clear();

    ReportInstance getReportInstance(HttpServletRequest request, FileIdentity key, String cacheid);

    void storeReportInstance(HttpServletRequest request, FileIdentity key, String cacheid, ReportInstance report);

    void removeReportInstance(HttpServletRequest request, FileIdentity key);

    void activeReportInstance(HttpServletRequest request, FileIdentity key);

    long getSize();

    /**
     * 是否启用定时清理报表实例中多余的数据,默认false
     *
     * @return
     */
    boolean enableCleanReportinstanceRedundantData();
}
