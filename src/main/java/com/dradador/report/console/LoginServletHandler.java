package com.dradador.report.console;

import com.dradador.report.console.admin.CaptchaBuilder;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.ReportAuthAnonymous;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.exception.InfoException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录页面、登录与注销
 */
public class LoginServletHandler extends BaseServletHandler {

    public static final String URL = "/login";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        dispatchRequest("login.html", request, response);
    }

    @ReportAuthAnonymous
    public void login(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String account = request.getParameter("account");
        if (!CaptchaBuilder.ins.verify(request, request.getParameter("captcha")))
            throw new InfoException("验证码错误!");
        SecurityUtils.getSecurityProvider().login(request, account, request.getParameter("password"));
        SystemLogUtils.addLoginLog(request, account);
        response.sendRedirect(request.getContextPath() + Constants.FRAME_URL);
    }

    @ReportAuthAnonymous
    public void logout(HttpServletRequest request, HttpServletResponse response) throws Exception {
        SecurityUtils.getSecurityProvider().logout(request);
        response.sendRedirect(request.getContextPath() + Constants.LOGIN_URL);
    }

    @Override
    public String url() {
        return URL;
    }
}
