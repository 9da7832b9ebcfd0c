/*
 * Serves the dashboard preview page at the /dv path. A request that names a method is handed to
 * that method. Otherwise the logged-in user is checked first: with no user the browser is
 * redirected to the login page. A user who is not granted the path and query is refused with an
 * exception. Only after both checks is the dashboard-preview page rendered.
 */
package com.dradador.report.console.dashboard.online;

import com.dradador.report.console.ShareServletHandler;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 仪表板报表浏览页面跳转类。
 */
public class PreviewServletHandler extends ShareServletHandler {
    public static final String URL = "/dv";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String method = retriveMethod(request);
        if (method != null) {
            invokeMethod(method, request, response);
        } else {
            User user = SecurityUtils.getLoginUser(request);

            if (user == null) {
                // The login page comes from the application.loginpage setting, defaulting to
                // /baskreport/login, and is prefixed with the context path; the return stops any
                // further handling after the redirect.
                response.sendRedirect(request.getContextPath() + Configure.getConfigure().getProperty(
                        "application.loginpage", "/baskreport/login"));
                return;
            }

            String requestUri = request.getServletPath();
            String queryString = request.getQueryString();

            // Both the servlet path and the raw query string are passed to the permission
            // decision.
            boolean decision = AuthenticationManager.decideServletPath(user, requestUri,
                    queryString);

            if (!decision) {
                String url = requestUri;

                // The refusal message includes the query only when one is present, for example
                // /dv?id=3 rather than just /dv.
                if (StringUtils.isNotEmpty(queryString)) {
                    url = requestUri + "?" + queryString;
                }

                String userName = "Anomymous";
                if (user != null) {
                    userName = user.getName();
                }

                throw new AccessDeniedException("URL [" + url + "] is not granted permission to " + userName + ".");
            }

            doGoPage("dashboard-preview", null, request, response);
        }
    }

    @Override
    public String url() {
        return URL;
    }

}
