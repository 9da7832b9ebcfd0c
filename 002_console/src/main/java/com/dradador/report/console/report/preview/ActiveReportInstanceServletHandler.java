/*
 * Handles "/active": it builds the file identity from the request with the inherited helper and
 * passes it, together with the request, to the shared ReportInstanceCache to activate that
 * report's cached instance. No response body is written.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.core.model.FileIdentity;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 应答前端系统激活报表缓存
 */
public class ActiveReportInstanceServletHandler extends PrepareServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        FileIdentity fileIdentity = buildFileIdentity(request);

        ReportInstanceCache.ins.activeReportInstance(request, fileIdentity);
    }

    @Override
    public String url() {
        return "/active";
    }
}
