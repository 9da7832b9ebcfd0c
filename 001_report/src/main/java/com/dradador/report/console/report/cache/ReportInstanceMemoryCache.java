/*
 * Keeps report instances in JVM memory in two levels: HTTP session id to a CacheData, then file
 * identity key to the wrapped report. Reads look the session up without creating one, while stores
 * create the session when needed. A daemon thread started in the constructor calls
 * cleanExpiredData about every second. Each pass evicts reports idle for 12 seconds or more and
 * drops sessions left empty. Stores, removals and the cleanup pass are synchronized on this
 * object, so a store cannot land in a session holder that a cleanup pass is removing at that
 * moment.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.database.manager.configuration.ConfigurationManager;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 全局缓存，采用jvm完成缓存
 */
public class ReportInstanceMemoryCache implements ReportInstanceCache {

    /**
     * 是否启用定时清理报表实例中多余的数据，默认false
     */
    public boolean enableCleanRedundantDataInLiveReportInstance;

    /**
     * Keyed by HttpSession id; each value holds that session's reports.
     */
    private Map<String, CacheData> sessionCaches;

    protected ReportInstanceMemoryCache() {
        this.sessionCaches = new ConcurrentHashMap<>();

        String threadName = "Clean reportinstance of expired";
        Thread thread = new Thread(new MemoryReleaseJob(this), threadName);
        // Daemon, so the endless cleanup loop does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();

        System.out.println("Thread [" + threadName + "] is started...");

        // Read once here; later changes to the setting are not seen by this instance.
        this.enableCleanRedundantDataInLiveReportInstance = ConfigurationManager.ins.getBooleanValue("clean.reportinstance.redundant.data", false);
    }

    @Override
    public boolean enableCleanReportinstanceRedundantData() {
        return enableCleanRedundantDataInLiveReportInstance;
    }

    @Override
    public ReportInstance getReportInstance(HttpServletRequest request, FileIdentity key, String cacheid) {
        // Passing false keeps a plain read from creating a session. With no session, nothing can
        // have been stored for this caller.
        String sessionId = sessionId(request, false);
        if (sessionId == null) {
            return null;
        }

        if (!this.sessionCaches.containsKey(sessionId)) {
            return null;
        } else {
            CacheData cacheData = this.sessionCaches.get(sessionId);
            // cacheid is compared with the id given at store time; a mismatch evicts the entry and
            // returns null.
            return cacheData.getReport(key, cacheid);
        }
    }

    @Override
    public synchronized void storeReportInstance(HttpServletRequest request, FileIdentity key, String cacheid, ReportInstance report) {
        // Passing true creates a session if there is none, so the report has a session id to be
        // filed under.
        String sessionId = sessionId(request, true);
        if (sessionId == null) {
            return;
        }

        if (this.sessionCaches.containsKey(sessionId)) {
            CacheData cacheData = this.sessionCaches.get(sessionId);
            cacheData.storeReport(key, cacheid, report);
        } else {
            CacheData cacheData = new CacheData();
            cacheData.storeReport(key, cacheid, report);
            this.sessionCaches.put(sessionId, cacheData);
        }
    }

    @Override
    public synchronized void removeReportInstance(HttpServletRequest request, FileIdentity key) {
        String sessionId = sessionId(request, false);
        if (sessionId == null) {
            return;
        }

        if (!this.sessionCaches.containsKey(sessionId)) {
            return;
        }

        CacheData cacheData = sessionCaches.get(sessionId);
        cacheData.removeReport(key);
    }

    @Override
    public void activeReportInstance(HttpServletRequest request, FileIdentity key) {
        String sessionId = sessionId(request, false);
        if (sessionId == null) {
            return;
        }

        if (!this.sessionCaches.containsKey(sessionId)) {
            return;
        }

        CacheData cacheData = sessionCaches.get(sessionId);
        cacheData.activeReportInstance(key);
    }

    protected synchronized void cleanExpiredData() {
        List<String> removeKeys = new ArrayList<>();
        for (Entry<String, CacheData> entry : sessionCaches.entrySet()) {
            CacheData cacheData = entry.getValue();
            cacheData.removeExpiredReportInstances();
            // A session whose last report has just expired is removed too, so empty holders do not
            // build up.
            if (cacheData.getMap().size() == 0) {
                removeKeys.add(entry.getKey());
            }
        }

        for (String removeKey : removeKeys) {
            sessionCaches.remove(removeKey);
        }
    }

    /**
     * Returns the current session's id. The result is null when isCreate is false and the request
     * has no session.
     */
    private String sessionId(HttpServletRequest request, boolean isCreate) {
        HttpSession session = null;
        if (isCreate) {
            session = request.getSession();
        } else {
            session = request.getSession(false);
        }

        if (session == null) {
            return null;
        }

        return session.getId();
    }

    @Override
    public void clear() {
        sessionCaches.clear();
    }

    @Override
    public long getSize() {
        // Sums the report counts across all sessions; for example, two sessions holding 3 and 1
        // reports give 4.
        int total = 0;
        for (Entry<String, CacheData> entry : sessionCaches.entrySet()) {
            CacheData cacheData = entry.getValue();
            total += cacheData.getMap().size();
        }
        return total;
    }
}
