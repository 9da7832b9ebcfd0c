/*
 * Serves the dashboard view page over HTTP. dispatchRequest marks the current file as a dashboard
 * and stores it in the logged-in user's recent list, or renders the not-logged-in error page and
 * stops. A non-blank method name from the request is dispatched through invokeMethod; without one,
 * the request forwards to the view HTML. The page then fetches the compiled template, with its
 * compile time written to the file log, and the data instance, built from the request parameters
 * and a desktop or mobile flag. Every method gets its file from ContextHolder.
 */
package com.dradador.report.console.dashboard.view;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileService;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.DashboardServletHandler;
import com.dradador.report.console.dashboard.build.DashboardBuilder;
import com.dradador.report.console.dashboard.build.DashboardInstanceBuilder;
import com.dradador.report.core.model.dashboard.Dashboard;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewServletHandler extends DashboardServletHandler {

    @Override
    protected void dispatchRequest(String requestUri, HttpServletRequest req, HttpServletResponse resp) throws Exception {
        FileIdentity fileIdentity = ContextHolder.getFile();
        // Setting the type ahead of the user check means both the error path and the dispatch see
        // the file typed as a dashboard.
        fileIdentity.setReqFileType(FileType.dashboard);
        User user = SecurityUtils.getLoginUser(req);
        if(user != null) {
            FileService.ins.updateRecent(fileIdentity.getBaskFile(), user.getName());
        }else {
            // The early return keeps a request without a logged-in user from running any handler
            // method or loading the view page.
            goErrorPage(new UserNotLoginException(),req,resp);
            return;
        }

        // A blank name forwards to the view page; any other name is handed to invokeMethod, for
        // example template or data.
        String method = retriveMethod(req);
        if (StringUtils.isNotBlank(method)) {
            this.invokeMethod(method, req, resp);
        } else {
            this.doGoPage(null, "/baskreport/html/dashboard-view.html", req, resp);
        }
    }

    public void template(HttpServletRequest req, HttpServletResponse resp) {
        FileIdentity fileIdentity = ContextHolder.getFile();

        // The start time is used both as the log's start time and to measure compileTime; a start
        // at 500 and a build done at 530 records 30 ms.
        long s = System.currentTimeMillis();

        Dashboard dashboard = DashboardBuilder.ins.build(fileIdentity);

        Map<String,Object> map = new HashMap<>();

        map.put("compileTime",System.currentTimeMillis() - s);

        SystemLogUtils.addFileLog(s,System.currentTimeMillis(),fileIdentity,buildParameters(req),map);

        // The client gets only the dashboard's template, not the whole Dashboard object.
        JacksonUtils.writeObjectToJson(resp, dashboard.getTemplate());
    }

    public void data(HttpServletRequest req, HttpServletResponse resp) {
        FileIdentity fileIdentity = ContextHolder.getFile();

        boolean isDesktop = isDesktop(req);
        Map<String, Object> params = retriveParameters(req);
        // This stays null when the request has no targetObjectName and is forwarded as is.
        String targetObjectName = req.getParameter("targetObjectName");

        Object dashboardInstance = DashboardInstanceBuilder.ins.build(fileIdentity, params, isDesktop, targetObjectName);
        JacksonUtils.writeObjectToJson(resp, dashboardInstance);
    }

    /**
     * Any android, iphone or ipad substring in the lowercased User-Agent makes this false;
     * "...(iPhone; CPU iPhone OS...)" lowercases to contain iphone, so it counts as mobile.
     */
    private boolean isDesktop(HttpServletRequest request) {
        String userAgent = request.getHeader("user-agent").toLowerCase();
        return !(userAgent.indexOf("android") != -1 || userAgent.indexOf("iphone") != -1 || userAgent.indexOf("ipad") != -1);
    }

    public String url() {
        return "/dashboard-view";
    }


}
