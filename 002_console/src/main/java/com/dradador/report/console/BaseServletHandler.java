/*
 * Routes requests like its parent, but sends bare console URIs to the "login" page chunk and adds
 * an admin check for marked methods. dispatchRequest sends URIs that carry a method name to
 * invokeMethod and all others to goPage without a template, so doGoPage uses the default template.
 * invokeMethod repeats the parent's anonymous, share-key and login checks, throws
 * UserNotLoginException for visitors and then requires an admin user for methods marked
 * AdminAuthorization.
 */
package com.dradador.report.console;

import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.console.security.ReportAuthAnonymous;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.util.StringUtils;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseServletHandler extends AbstractServletHandler {

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        dispatchRequest(null, request, response);
    }

    /**
     * Both "/ctx/baskreport" and "/ctx/baskreport/" give chunk "login", while
     * "/ctx/baskreport/user" gives "user"; slashes in a longer remainder become underscores.
     */
    protected void dispatchRequest(String page, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String method = retriveMethod(request);
        if (method != null) {
            invokeMethod(method, request, response);
        } else {
            if (StringUtils.isBlank(page)) {
                String tmpStr = null;
                int position = 0;
                String contextRoot = request.getContextPath() + "/baskreport";
                String uri = request.getRequestURI();
                uri = uri.substring(contextRoot.length());
                if ((position = uri.indexOf("/", 0)) > -1) {
                    uri = uri.substring(position + 1).trim();
                    tmpStr = uri.length() > 0 ? uri : "login";
                } else {
                    tmpStr = "login";
                }
                goPage(tmpStr.replace("/", "_"), null, request, response);
            } else
                goPage(null, page, request, response);
        }
    }

    @Override
    public void invokeMethod(String method, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Method targetMethod = this.getClass().getMethod(method, HttpServletRequest.class, HttpServletResponse.class);
        ReportAuthAnonymous authAnonymous = targetMethod.getAnnotation(ReportAuthAnonymous.class);
        if (authAnonymous != null) {
            doTransactionalInvoke(targetMethod, request, response);
        } else {
            if (isShareKeyRequest(request)) {
                doTransactionalInvoke(targetMethod, request, response);
            } else {
                User loginUser = SecurityUtils.getLoginUser(request);
                if (loginUser == null) {
                    throw new UserNotLoginException("请先登录!");
                } else {
                    // A non-admin calling a method marked AdminAuthorization gets
                    // AccessDeniedException naming the servlet path and the method. Unmarked
                    // methods run for any logged-in user.
                    AdminAuthorization auth = targetMethod.getAnnotation(AdminAuthorization.class);
                    if (auth != null) {
                        if (!loginUser.isAdmin()) {
                            throw new AccessDeniedException("Method ["
                                    + request.getServletPath() + "." + targetMethod
                                    + "] is not granted permission to " + loginUser.getName() + ".");
                        } else {
                            doTransactionalInvoke(targetMethod, request, response);
                        }
                    } else {
                        doTransactionalInvoke(targetMethod, request, response);
                    }
                }
            }
        }
    }
}
