/*
 * Serves admin endpoints under "/config-cache". basic collects JVM memory figures, cache sizes,
 * and counts of deployed, stored and shared files into one map written as JSON. The other methods
 * empty the report template, report instance and dashboard caches, or ask the JVM to collect
 * garbage. Each dashboard figure is a total minus its report count, so any file type other than
 * report is counted as dashboard.
 */
package com.dradador.report.console.admin.config;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.dashboard.cache.DashboardCache;
import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.manager.summary.SummaryManager;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.runtime.cache.ReportCache;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CacheServletHandler extends BaseServletHandler {
    @Override
    public String url() {
        return "/config-cache";
    }

    public void basic(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("maxMemory",Runtime.getRuntime().maxMemory());
        data.put("totalMemory", Runtime.getRuntime().totalMemory());
        // Each cache is read separately from its per-cache entry below, so the total may differ
        // from their sum if a cache changes between reads.
        data.put("cacheCount", ReportCache.getCache().getSize() + ReportInstanceCache.ins.getSize() + DashboardCache.ins.getSize());

        data.put("reportTemplateCache", ReportCache.getCache().getSize());
        data.put("dashboardTemplateCache", DashboardCache.ins.getSize());
        data.put("reportInstanceCache", ReportInstanceCache.ins.getSize());

        // Both counts load full result lists and take their size. The dashboard figure is the
        // difference: 10 deployed with 7 reports gives 3.
        Long deployedCount = (long) FileDeployManager.ins.createQuery().list().size();
        Long deployedReportCount = (long) FileDeployManager.ins.createQuery().fileType(FileType.report).list().size();
        data.put("deployedCount", deployedCount);
        data.put("deployedReportCount", deployedReportCount);
        data.put("deployedDashboardCount", deployedCount - deployedReportCount);

        // Page 1 with size 1 makes each query return almost no rows, while the call still sets
        // totalRows on the page. The same Page is reused, so fileCount must be read before the
        // second query overwrites totalRows.
        Page page = new Page(1, 1);
        FileManager.ins.createQuery().page(page);
        Long fileCount = page.getTotalRows();
        FileManager.ins.createQuery().fileType(FileType.report).page(page);
        Long reportCount = page.getTotalRows();

        data.put("fileCount", fileCount);
        data.put("reportCount", reportCount);
        data.put("dashboardCount", fileCount - reportCount);

        FileShareManager.ins.clearExpiredInfo();
        // The total share count uses a null type and the report count uses FileType.report. Their
        // difference is reported as dashboard shares.
        Long shareCount = SummaryManager.fileShareCount(null);
        data.put("shareCount", shareCount);
        Long shareReportCount = SummaryManager.fileShareCount(FileType.report);
        data.put("shareReportCount", shareReportCount);
        data.put("shareDashboardCount", shareCount - shareReportCount);

        writeObjectToJson(response, data);
    }

    /**
     * Empties the template cache and both instance caches. It writes nothing to the response.
     */
    @AdminAuthorization
    public void clearCache(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ReportCache.getCache().clear();
        ReportInstanceCache.ins.clear();
        DashboardCache.ins.clear();
    }

    @AdminAuthorization
    public void clearTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ReportCache.getCache().clear();
    }

    public void gc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This only requests a collection; the JVM decides whether and when to run it.
        Runtime.getRuntime().gc();
    }

    @AdminAuthorization
    public void clearInstance(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // "report" clears only report instances and "dashboard" clears only the dashboard cache.
        // Any other value, including a missing parameter, clears both. The template cache is never
        // touched here.
        String type = request.getParameter("type");
        if (FileType.report.name().equals(type)) {
            ReportInstanceCache.ins.clear();
        } else if (FileType.dashboard.name().equals(type)) {
            DashboardCache.ins.clear();
        } else {
            ReportInstanceCache.ins.clear();
            DashboardCache.ins.clear();
        }
    }
}
