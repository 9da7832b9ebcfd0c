/*
 * Handles the /preview URL. A share key from the request is placed in FileShareContext, together
 * with its share record when one is found for the current user. A request that names a method is
 * dispatched to that method directly. Otherwise the viewer must be logged in and must either be
 * granted the path and query or have created the requested file; only then is the preview page
 * rendered.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.FileShareContext;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreviewServletHandler extends BaseServletHandler {
    public static final String URL = "/preview";

    @Override
    public String url() {
        return URL;
    }

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String key = getShareKey(request);
        if (StringUtils.isNotBlank(key)) {
            // The context is cleared before the new key is set, so no earlier share data remains
            // alongside it.
            FileShareContext.clear();
            FileShareContext.setKey(key);

            FileShare share = getNewFileShareByShareKey(key, SecurityUtils.getLoginUsername(request));
            if (share != null) {
                FileShareContext.setFileShare(share);
            }
        }

        String method = retriveMethod(request);
        if (method != null) {
            invokeMethod(method, request, response);
        } else {
            User loginUser = SecurityUtils.getLoginUser(request);
            if (loginUser == null) {
                // When no user is logged in, the handler redirects to the configured login page,
                // which defaults to /baskreport/login, and stops.
                response.sendRedirect(request.getContextPath() + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
                return;
            }

            String servletPath = request.getServletPath();
            String queryString = request.getQueryString();
            boolean decision = AuthenticationManager.decideServletPath(loginUser, servletPath, queryString);

            // A denied path check is overridden when the viewer created the file named in the
            // request.
            if (!decision) {
                FileIdentity fileIdentity = buildFileIdentity(request);
                File file = FileManager.ins.loadFile(fileIdentity.getId());
                if (loginUser.getName().equals(file.getCreateUser())) {
                    decision = true;
                }
            }

            if (!decision) {
                String url = servletPath;
                if (StringUtils.isNotEmpty(queryString)) {
                    url = servletPath + "?" + queryString;
                }

                String user = loginUser != null ? loginUser.getName() : "Anomymous";

                // If access is still denied, the message names the full URL with its query string,
                // and the user.
                throw new AccessDeniedException("URL [" + url + "] is not granted permission to " + user + ".");
            }

            doGoPage("preview", null, request, response);
        }
    }
}
