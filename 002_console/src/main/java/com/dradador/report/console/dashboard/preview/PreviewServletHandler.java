/*
 * Serves the dashboard preview endpoint. Each request first records any share key in
 * FileShareContext, plus the share found for that key and the current login name. Then it either
 * dispatches to a handler method named in the request or renders the preview page. The handler
 * methods here are template, which builds the dashboard definition, logs the timing and returns
 * the template as JSON, and data, which builds instance data for the request parameters and device
 * type. Both resolve the file through resolveDashboardIdentity. Page rendering instead requires a
 * login and either a servlet-path grant or authorship of the dashboard.
 */
package com.dradador.report.console.dashboard.preview;

import com.dradador.report.console.FileShareContext;
import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.dashboard.build.DashboardBuilder;
import com.dradador.report.console.dashboard.build.DashboardInstanceBuilder;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.util.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreviewServletHandler extends ReportServletHandler {

    /**
     * Exposed through url().
     */
    public static final String URL = "/dashboard-preview";

    @Override
    public void execute(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        //验证shareKey
        String shareKey = getShareKey(httpServletRequest);
        if (StringUtils.isNotBlank(shareKey)) {
            // Cleared before the new key is set, so a share recorded earlier in the context does
            // not linger when the new key finds no matching share.
            FileShareContext.clear();
            FileShareContext.setKey(shareKey);
            // The login name may be null when nobody is logged in; if no share comes back, only
            // the key stays recorded.
            FileShare f = getNewFileShareByShareKey(shareKey, SecurityUtils.getLoginUsername(httpServletRequest));
            if (f != null) {
                FileShareContext.setFileShare(f);
            }
        }
        //可以解析出方法
        String methodName = retriveMethod(httpServletRequest);
        // A resolvable method name returns here, so the login and permission checks below are
        // skipped; those calls rely on resolveDashboardIdentity instead.
        if (methodName != null) {
            //调用相应方法
            invokeMethod(methodName, httpServletRequest, httpServletResponse);
            return;
        }

        User loginUser = SecurityUtils.getLoginUser(httpServletRequest);
        if (loginUser == null) {
            httpServletResponse.sendRedirect(httpServletRequest.getContextPath() + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
            return;
        }

        String currentUrl = httpServletRequest.getServletPath();
        String query = httpServletRequest.getQueryString();
        String url = currentUrl;
        // A path grant alone is enough; without it, the next block lets the dashboard's creator
        // through. For example, a user "alice" denied by the path rules still passes when the
        // loaded file's createUser is "alice".
        boolean can = AuthenticationManager.decideServletPath(loginUser, currentUrl, query);
        if (!can) {
            FileIdentity identity = buildFileIdentity(httpServletRequest);
            if (identity.getFileType() != FileType.dashboard) {
                throw new InfoException("请求的不是仪表盘资源!");
            }
            File template = FileManager.ins.loadFile(identity.getId());
            String createUser = template.getCreateUser();
            String currentUser = loginUser.getName();
            if (currentUser.equals(createUser)) {
                can = true;//自己预览自己的，不拦截
            }
        }
        if (!can) {
            // The query is only used for the error text, e.g. path /dashboard-preview with query
            // a=1 gives "URL [/dashboard-preview?a=1] is not granted permission to ...".
            if (query != null && query.length() > 0) {
                url += "?" + query;
            }
            String userName = "Anomymous";
            if (loginUser != null) {
                userName = loginUser.getName();
            }
            throw new AccessDeniedException(new StringBuilder().append("URL [").append(url).append("] is not granted permission to ").append(userName).append(".").toString());
        }
        //执行跳转
        doGoPage("dashboard-preview", null, httpServletRequest, httpServletResponse);
    }


    @Override
    public void invokeMethod(String methodName, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        //获取到方法
        Method m = getClass().getMethod(methodName, new Class[]{HttpServletRequest.class, HttpServletResponse.class});
        // With a share key present, the method runs through doTransactionalInvoke; otherwise the
        // inherited dispatch by name is used.
        if (StringUtils.isNotBlank(FileShareContext.getKey())) {
            doTransactionalInvoke(m, httpServletRequest, httpServletResponse);
        } else {
            super.invokeMethod(methodName, httpServletRequest, httpServletResponse);
        }
    }

    private FileIdentity resolveDashboardIdentity(HttpServletRequest request) {
        // A login is demanded only without a share key, so a shared link can fetch template and
        // data anonymously; the dashboard type check applies in both cases.
        if (StringUtils.isBlank(FileShareContext.getKey())) {
            User loginUser = SecurityUtils.getLoginUser(request);
            if (loginUser == null) {
                throw new UserNotLoginException();
            }
        }
        FileIdentity fileIdentity = buildFileIdentity(request);
        if (fileIdentity.getFileType() != FileType.dashboard) {
            throw new InfoException("请求的不是仪表盘资源!");
        }
        return fileIdentity;
    }

    public void template(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        FileIdentity fileIdentity = resolveDashboardIdentity(httpServletRequest);
        long start = System.currentTimeMillis();
        Dashboard dashboardTemplate = DashboardBuilder.ins.build(fileIdentity);
        // compileTime covers only the build itself; the log's end time is read after this, so it
        // can be slightly later.
        long end = System.currentTimeMillis();
        Map<String, Object> data = new HashMap<>();
        data.put("compileTime", end - start);
        SystemLogUtils.addFileLog(start, System.currentTimeMillis(), fileIdentity, buildParameters(httpServletRequest), data);
        writeObjectToJson(httpServletResponse, dashboardTemplate.getTemplate());
    }

    public void data(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        FileIdentity fileIdentity = resolveDashboardIdentity(httpServletRequest);
        // targetObjectName is passed through unchanged and is null when the request lacks that
        // parameter.
        boolean desktop = isDesktopRequest(httpServletRequest);
        Map<String, Object> data = retriveParameters(httpServletRequest);
        writeObjectToJson(httpServletResponse, DashboardInstanceBuilder.ins.build(fileIdentity, data, desktop, httpServletRequest.getParameter("targetObjectName")));
    }

    private boolean isDesktopRequest(HttpServletRequest request) throws Exception {
        // Lowercased substring match: any agent containing android, iphone or ipad counts as
        // mobile (false), and every other agent counts as desktop (true).
        String userAgent = request.getHeader("user-agent").toLowerCase();
        String android = "android";
        String iphone = "iphone";
        String ipad = "ipad";
        if (userAgent.indexOf(android) != -1 || userAgent.indexOf(iphone) != -1 || userAgent.indexOf(ipad) != -1) {
            return false;//手机
        } else {
            return true;//电脑
        }
    }


    @Override
    public String url() {
        return URL;
    }

}
