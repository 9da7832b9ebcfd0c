/*
 * Activates the cached report instance for the file bound to the current request context, passing
 * the whole request to ReportInstanceCache. The handler is reached at "/active" and writes nothing
 * to the response.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.report.cache.ReportInstanceCache;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据文件id，以及参数进行激活已经相应的报表实例数据
 *
 */
public class ActiveReportInstanceServletHandler extends ReportServletHandler {

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        ReportInstanceCache.ins.activeReportInstance(request,file);
    }

    @Override
    public String url() {
        return "/active";
    }
}
