/*
 * Keeps report instances in memory, grouped first by HTTP session id and then by file key inside
 * each session's CacheData. Lookups and activation never create a session, but storing does, so
 * the first store starts a session for the client. A daemon thread started by the constructor runs
 * MemoryReleaseJob, which calls removeEmptyCacheData every second to expire idle instances and
 * drop sessions left with none. Store, remove and sweep are synchronized on the cache; reads,
 * activation, clear and getSize are not.
 */
package com.dradador.report.console.report.cache;

import com.dradador.report.core.database.manager.configuration.ConfigurationManager;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportInstanceMemoryCache implements ReportInstanceCache {

    /**
     * Read once from configuration in the constructor, with a default of false, and exposed
     * through enableCleanReportinstanceRedundantData.
     */
    public boolean enableCleanRedundantDataInLiveReportInstance;
    private Map<String, CacheData> cacheDataBySession = new ConcurrentHashMap<>();

    protected ReportInstanceMemoryCache() {
        String name = "Clean reportinstance of expired";
        Thread thread = new Thread(new MemoryReleaseJob(this), name);
        // Marked as a daemon so the endless cleanup loop does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
        System.out.println("Thread [" + name + "] is started...");
        enableCleanRedundantDataInLiveReportInstance = ConfigurationManager.ins
                .getBooleanValue("clean.reportinstance.redundant.data", false);
    }

    @Override
    public boolean enableCleanReportinstanceRedundantData() {
        return this.enableCleanRedundantDataInLiveReportInstance;
    }

    @Override
    public ReportInstance getReportInstance(HttpServletRequest request, FileIdentity identity, String key) {
        // Passing false keeps a read from creating a session, so a client without one gets null.
        String sessionId = getSessionId(request, false);
        if (sessionId == null) {
            return null;
        }
        if (cacheDataBySession.containsKey(sessionId)) {
            return cacheDataBySession.get(sessionId).getReport(identity, key);
        }
        return null;
    }

    @Override
    public synchronized void storeReportInstance(HttpServletRequest request, FileIdentity identity, String key, ReportInstance report) {
        // Passing true creates the session if it is absent, so the client's following requests can
        // find the stored instance.
        String sessionId = getSessionId(request, true);
        if (sessionId == null) {
            return;
        }
        // Runs under the cache lock, so two first stores for the same session cannot each create a
        // CacheData and have one put overwrite the other.
        if (cacheDataBySession.containsKey(sessionId)) {
            CacheData cacheData = cacheDataBySession.get(sessionId);
            cacheData.storeReport(identity, key, report);
        } else {
            CacheData cacheData = new CacheData();
            cacheData.storeReport(identity, key, report);
            cacheDataBySession.put(sessionId, cacheData);
        }
    }

    @Override
    public synchronized void removeReportInstance(HttpServletRequest request, FileIdentity identity) {
        String sessionId = getSessionId(request, false);
        if (sessionId == null) {
            return;
        }
        if (!cacheDataBySession.containsKey(sessionId)) {
            return;
        }
        CacheData cacheData = cacheDataBySession.get(sessionId);
        cacheData.removeReport(identity);
    }

    @Override
    public void activeReportInstance(HttpServletRequest request, FileIdentity identity) {
        String sessionId = getSessionId(request, false);
        if (sessionId == null) {
            return;
        }
        if (!cacheDataBySession.containsKey(sessionId)) {
            return;
        }
        CacheData cacheData = cacheDataBySession.get(sessionId);
        cacheData.activeReportInstance(identity);
    }

    /**
     * Sharing the lock with store and remove means a session cannot be judged empty and dropped
     * while an instance is being put into its CacheData.
     */
    protected synchronized void removeEmptyCacheData() {
        List<String> keysWillDelete = new ArrayList<String>();
        for (Map.Entry<String, CacheData> entry : cacheDataBySession.entrySet()) {
            CacheData cacheData = entry.getValue();
            cacheData.removeExpiredReportInstances();
            // Checked after the expiry pass, so a session whose last instances have just expired
            // is removed in the same sweep.
            if (cacheData.getMap().size() == 0) {
                keysWillDelete.add(entry.getKey());
            }
        }
        //清理reportinstance
        for (String key : keysWillDelete) {
            cacheDataBySession.remove(key);
        }
    }

    private String getSessionId(HttpServletRequest request, boolean create) {
        HttpSession session = null;
        if (create) {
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
        cacheDataBySession.clear();
    }

    @Override
    public long getSize() {
        // Totals instances across all sessions, summed as an int and widened to long on return.
        int size = 0;
        for (Map.Entry<String, CacheData> entry : cacheDataBySession.entrySet()) {
            CacheData cacheData = entry.getValue();
            size += cacheData.getMap().size();
        }
        return size;
    }
}
