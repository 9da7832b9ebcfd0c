/*
 * Serves the preview page at "/v" to logged-in users. execute first sends anonymous visitors to
 * the login page given by the configuration property "application.loginpage", or
 * "/baskreport/login" when that is unset, prefixed with the context path. It then asks
 * AuthenticationManager whether the user may open the servlet path with its query string. A
 * refusal throws AccessDeniedException, and only an allowed request is forwarded to the "preview"
 * page through doGoPage.
 */
package com.dradador.report.console.report.online;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreviewServletHandler extends BaseServletHandler {

    public static final String URL = "/v";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {

        User loginUser = SecurityUtils.getLoginUser(request);
        //如果用户未登录，则去登录页
        if (loginUser == null) {
            String path = request.getContextPath();
            response.sendRedirect(path + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
            // Returning right after the redirect keeps the permission check and the page forward
            // from running on a response that is already committed.
            return;
        }

        String servletPath = request.getServletPath();
        String queryString = request.getQueryString();

        //判断是否有权访问当前地址
        if (!AuthenticationManager.decideServletPath(loginUser, servletPath, queryString)) {
            // The message shows the full address, so servlet path "/v" with query "file=a" is
            // reported as "/v?file=a".
            String url = servletPath;
            if (StringUtils.isNotEmpty(queryString)) {
                url = servletPath + "?" + queryString;
            }

            String userName = loginUser != null ? loginUser.getName() : "Anomymous";
            throw new AccessDeniedException("URL [" + url + "] is not granted permission to " + userName + ".");
        }

        doGoPage("preview", null, request, response);
    }

    @Override
    public String url() {
        return URL;
    }
}
