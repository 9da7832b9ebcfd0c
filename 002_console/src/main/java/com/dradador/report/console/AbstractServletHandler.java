/*
 * Turns a request URI below the context path plus "/baskreport" into either a reflective call on a
 * public handler method or a Velocity page render. execute goes through routeRequest, where
 * retriveMethod pulls a method name from the URI. If there is one, invokeMethod checks for the
 * anonymous annotation, a share key or a login, and doTransactionalInvoke then runs the method,
 * inside a JDBC transaction when it is marked Transactional. If there is none, goPage checks the
 * first path segment against the static anonymous and common URL lists and the authority map, and
 * doGoPage merges the template. init builds the Velocity engine used by every render and gives
 * ContextHolder buildFileIdentity as its file resolver.
 */
package com.dradador.report.console;

import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.ReportAuthAnonymous;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;

public abstract class AbstractServletHandler implements ServletHandler {

    protected static final String UTF8_KEY = "utf-8";

    /**
     * Velocity engine created in init; doGoPage and goErrorPage call getTemplate on it, so init
     * must have run before any page is rendered.
     */
    protected VelocityEngine ve;

    protected static final String PARAMETERS_NAME = "parameters";

    protected static final String API_PREFIX = "/api";

    private static final String defaultTemplate = "template.html";

    /**
     * Path segments, with any leading "/baskreport" removed, that goPage renders without a login;
     * static, so shared by every handler instance and subclass.
     */
    private static List<String> anonymousUrls = new ArrayList<String>();

    /**
     * Path segments that need a login but skip the per-URL authority check in goPage; unlike
     * addAnonymousUrl, addCommonUrl does not filter duplicates.
     */
    private static List<String> commonUrls = new ArrayList<String>();

    protected String getShareKey(HttpServletRequest req) {
        return req.getParameter("key");
    }

    /**
     * Returns false when there is no "key" parameter. An unknown key throws BaskException. A known
     * key returns true only when the share is unexpired and is anonymous, or its file was created
     * by the logged-in user, or it lists that user as a share user. In every other case it calls
     * throwAccessDeniedException instead of returning false.
     */
    protected boolean isShareKeyRequest(HttpServletRequest req) {
        boolean allow = false;
        User loginUser = SecurityUtils.getLoginUser(req);
        String shareKey = getShareKey(req);
        if (StringUtils.isNotBlank(shareKey)) {
            Long fileId = 0l;
            FileShare share = FileShareManager.ins.get(shareKey);
            if (share == null) {
                throw new BaskException("共享KEY【" + shareKey + "】不存在");
            }
            fileId = share.getFileId();
            // An expiry time equal to the current time already counts as expired here.
            if (share.getExpiryDate() != null && share.getExpiryDate().getTime() <= System.currentTimeMillis())
                allow = false;
            else if (share.isAnonymous()) {
                allow = true;
            } else if (loginUser != null) {
                File file = FileManager.ins.loadFile(fileId);
                if (file != null && loginUser.getName().equals(file.getCreateUser()))
                    allow = true;
                if (!allow) {
                    if (FileShareManager.ins.createUserQuery().userId(loginUser.getName()).userType(UserType.user).
                            shareId(share.getId()).list().size() > 0) {
                        allow = true;
                    }
                }
            }
            if (!allow)
                throwAccessDeniedException(req, fileId);
        }
        return allow;
    }

    /**
     * The file id is not used here, and subclasses may override this. If an override returns
     * instead of throwing, isShareKeyRequest returns false and invokeMethod falls back to its
     * login check.
     */
    protected void throwAccessDeniedException(HttpServletRequest req, Long fileId) {
        throw new AccessDeniedException("权限不足!");
    }

    /**
     * Strips a leading "/baskreport" so the entry matches what getRequestPathSegment returns, e.g.
     * "/baskreport/login" is stored as "/login".
     */
    protected void addAnonymousUrl(String url) {
        if (url.startsWith("/baskreport")) {
            url = url.substring("/baskreport".length());
        }
        if (!anonymousUrls.contains(url)) {
            anonymousUrls.add(url);
        }
    }

    protected void addCommonUrl(String url) {
        if (url.startsWith("/baskreport")) {
            url = url.substring("/baskreport".length());
        }
        commonUrls.add(url);
    }

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        routeRequest(null, request, response);
    }

    /**
     * execute passes a null page, so the chunk name is taken from the URI. This branch is reached
     * only when retriveMethod found no method name, e.g. "/ctx/baskreport/design" gives uri
     * "/design", then "design", rendered as chunk "design" in the default template.
     */
    private void routeRequest(String page, HttpServletRequest request, HttpServletResponse response) throws Exception {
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
                    tmpStr = uri.length() > 0 ? uri : null;
                }
                goPage(tmpStr.replace("/", "_"), defaultTemplate, request, response);
            } else
                goPage(null, page, request, response);
        }
    }

    /**
     * getMethod finds only public methods of the concrete class that take (request, response), and
     * throws NoSuchMethodException for any other name. Access is granted in this order:
     * ReportAuthAnonymous, then a valid share key, then any logged-in user; otherwise
     * AccessDeniedException.
     */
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
                    throw new AccessDeniedException("请先登录! ");
                } else {
                    doTransactionalInvoke(targetMethod, request, response);
                }
            }
        }
    }

    /**
     * Returns the first segment after the context root and an optional "/api" prefix, keeping its
     * leading slash. "/ctx/baskreport/api/report/list" becomes "/report/list", the second slash is
     * at 7, and the result is "/report". "/ctx/baskreport/login" has no second slash, so position
     * stays 0 and "/login" is returned whole.
     */
    private String getRequestPathSegment(HttpServletRequest request) {

        String contextRoot = request.getContextPath() + "/baskreport";
        String uri = request.getRequestURI();
        uri = uri.substring(contextRoot.length());
        if (uri.startsWith("/api")) {
            uri = uri.substring("/api".length());
        }

        int position = uri.indexOf("/");
        if (position == 0) {
            position = uri.substring(1, uri.length()).indexOf("/") + 1;
        }
        if (position > 0) {
            uri = uri.substring(0, position);
        }
        return uri;
    }

    /**
     * Templates are loaded from the classpath, and NullLogChute discards Velocity's own logging.
     */
    @Override
    public void init() {
        this.ve = new VelocityEngine();
        ve.setProperty("resource.loader", "class");
        ve.setProperty("class.resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        ve.setProperty(org.apache.velocity.runtime.RuntimeConstants.RUNTIME_LOG_LOGSYSTEM, new NullLogChute());
        ve.init();
        // Lets ContextHolder resolve the file of a request through this handler's
        // buildFileIdentity.
        ContextHolder.setFileResolver(this::buildFileIdentity);
    }

    /**
     * Builds a new mapper on each call that ignores unknown properties when deserializing.
     */
    protected ObjectMapper getObjectMapper() {
        ObjectMapper mapper = JsonMapper.builder().build();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        mapper.setDateFormat(sdf);
        return mapper;
    }

    /**
     * Builds a new mapper on each call: dates are written as text in the given pattern, BigDecimal
     * and java.time values use the custom serializers, null fields are left out and empty beans do
     * not fail. Serialization errors are printed and not rethrown, and the stream is flushed and
     * closed in every case.
     */
    protected void writeObjectToJson(HttpServletResponse response, Object obj) throws ServletException, IOException {
        response.setContentType("text/json");
        response.setCharacterEncoding("UTF-8");
        JsonMapper.Builder builder = JsonMapper.builder();
        builder.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        ObjectMapper mapper = builder.build();
        SimpleModule module = new SimpleModule();
        module.addSerializer(new BigDecimalJsonSerializer());
        module.addSerializer(new LocalDateJsonSerializer());
        module.addSerializer(new LocalTimeJsonSerializer());
        module.addSerializer(new LocalDateTimeJsonSerializer());
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        mapper.registerModule(module);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        OutputStream out = response.getOutputStream();
        try {
            mapper.writeValue(out, obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            out.flush();
            out.close();
        }
    }

    /**
     * The template path comes from baskreport.errorpage. The stack text is added unless
     * application.showExceptionStackTrace is set to false. Missing settings fall back to the
     * defaults given here.
     */
    protected void goErrorPage(String code, String msg, String stack, HttpServletRequest req, HttpServletResponse res)
            throws IOException {
        VelocityContext vcx = new VelocityContext();
        vcx.put("title", Configure.getConfigure().getProperty("application.title", "Bask Soft Console"));
        vcx.put("contextPath", req.getContextPath());
        vcx.put("code", code);
        vcx.put("message", msg);
        if (Configure.getConfigure().getBoolean("application.showExceptionStackTrace", true)) {
            vcx.put("stack", stack);
        }

        res.setContentType("text/html");
        res.setCharacterEncoding("utf-8");
        String file = Configure.getConfigure().getProperty("baskreport.errorpage", "baskreport/html/error.html");
        Template template = ve.getTemplate(file, "utf-8");
        PrintWriter writer = res.getWriter();
        template.merge(vcx, writer);
        writer.close();
    }

    /**
     * A null message becomes an empty string; the stack is HTML text with <br> line breaks from
     * buildExceptionStack.
     */
    protected void goErrorPage(Exception ext, HttpServletRequest req, HttpServletResponse response) throws IOException {
        String stack = buildExceptionStack(ext);
        goErrorPage(ext, ext.getMessage() == null ? "" : ext.getMessage(), stack, req, response);
    }

    /**
     * An InfoException supplies its own error code. Any other exception gets ErrorCode.Unknown and
     * is printed to standard error.
     */
    protected void goErrorPage(Exception ext, String msg, String stack, HttpServletRequest req,
                               HttpServletResponse response) throws IOException {
        int errorCode = ErrorCode.Unknown.getCode();
        if (ext instanceof InfoException) {
            errorCode = ((InfoException) ext).getCode();
        } else {
            ext.printStackTrace();
        }
        goErrorPage(Integer.toString(errorCode), msg, stack, req, response);
    }

    protected void goTemplatePage(String template, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        goPage(null, template, request, response);
    }

    /**
     * Segments in the anonymous list render directly. For any other segment, a visitor who is not
     * logged in is redirected to the login page (default "/baskreport/login") and nothing is
     * rendered. Common segments then need only the login. All other segments must pass
     * AuthenticationManager.decideUrl or AccessDeniedException is thrown.
     */
    protected void goPage(String chunk, String template, HttpServletRequest req, HttpServletResponse response)
            throws Exception {
        String pathSegment = getRequestPathSegment(req);
        if (!anonymousUrls.contains(pathSegment)) {
            User loginUser = SecurityUtils.getLoginUser(req);
            if (loginUser == null) {
                response.sendRedirect(
                        req.getContextPath() + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
                return;
            } else if (!commonUrls.contains(pathSegment)) {
                Map map = AuthenticationManager.getAuthoritys();
                // The checked URL is lowercased, e.g. segment "/Report" is checked as
                // "/baskreport/report".
                String url = ("/baskreport" + pathSegment).toLowerCase();
                boolean accessed = AuthenticationManager.decideUrl(loginUser, url,
                        AuthenticationManager.getAuthoritys(url, map));
                if (!accessed) {
                    throw new AccessDeniedException(
                            "URL [" + url + "] is not granted permission to " + loginUser.getDesc() + ".");
                }
            }
        }

        doGoPage(chunk, template, req, response);
    }

    protected void doGoPage(String chunk, String template, HttpServletRequest req, HttpServletResponse response)
            throws IOException {

        VelocityContext vcx = new VelocityContext();
        if (StringUtils.isNotBlank(chunk)) {
            vcx.put("chunkName", chunk);
        }

        vcx.put("loginUrl", Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
        vcx.put("contextPath", req.getContextPath());
        vcx.put("title", Configure.getConfigure().getProperty("application.title", "Bask Soft Console"));
        // A GET value is URL-encoded again before it goes into the template context, and other
        // methods pass it as is. A missing value becomes an empty string, so the template always
        // gets the variable.
        String params = req.getParameter(PARAMETERS_NAME);
        if (StringUtils.isNotBlank(params)) {
            if (req.getMethod().equals("GET"))
                params = URLEncoder.encode(params, "UTF-8");
            vcx.put(PARAMETERS_NAME, params);
        } else {
            vcx.put(PARAMETERS_NAME, "");
        }

        response.setContentType("text/html");
        response.setCharacterEncoding("utf-8");
        String templateRS = null;
        if (StringUtils.isNotBlank(template)) {
            templateRS = template;
        } else {
            templateRS = defaultTemplate;
        }

        Template velocityTemplate = null;
        // A leading slash means a classpath path from the root with the slash removed; any other
        // name is looked up under baskreport/html/, e.g. "template.html" becomes
        // "baskreport/html/template.html".
        if (templateRS.startsWith("/")) {
            velocityTemplate = ve.getTemplate(templateRS.substring(1, templateRS.length()), UTF8_KEY);
        } else {
            velocityTemplate = ve.getTemplate("baskreport/html/" + templateRS, UTF8_KEY);
        }

        PrintWriter writer = response.getWriter();
        velocityTemplate.merge(vcx, writer);
        writer.close();
    }

    /**
     * The "file" parameter, given as "id" or "id:version", takes precedence over "key" and
     * requires a login. With online=true, the first deployment found for the file supplies the
     * file type, and the version when none was given, and checkDeployAuth must pass. Without it,
     * only an admin or the file's creator, compared ignoring case, is let through.
     */
    protected FileIdentity buildFileIdentity(HttpServletRequest request) {
        String file = request.getParameter("file");
        User loginUser = SecurityUtils.getLoginUser(request);
        if (StringUtils.isNotBlank(file)) {
            if (loginUser == null)
                throw new AccessDeniedException("未登录用户,拒绝访问当前资源!");
            String[] args = file.split(":");
            // E.g. "42:3" gives id 42 and version "3"; a non-numeric id makes Long.valueOf throw
            // NumberFormatException.
            long fileId = Long.valueOf(args[0]);
            String version = null;
            FileType ft = FileType.report;
            version = args.length > 1 ? args[1] : null;

            if ("true".equalsIgnoreCase(request.getParameter("online"))) {
                List<FileDeploy> list = FileDeployManager.ins.createQuery().fileId(fileId).list();
                if (list.size() > 0) {
                    FileDeploy fileDeploy = list.get(0);
                    if (StringUtils.isBlank(version)) {
                        version = fileDeploy.getVersion();
                    }
                    ft = fileDeploy.getFileType();
                    checkDeployAuth(fileDeploy.getId(), loginUser);
                } else {
                    throw new BaskException("无法从URL中获取对应的文件信息!");
                }
            } else {
                File f = FileManager.ins.loadFile(fileId);
                ft = f.getType();
                if (loginUser.isAdmin() || loginUser.getName().equalsIgnoreCase(f.getCreateUser())) {
                } else {
                    throw new AccessDeniedException("您不是当前资源文件的拥有者,没有对应的访问权限!");
                }
            }
            return new FileIdentity(fileId, version, ft);
        }
        // Share keys go through getFileShareByShareKey, so a share already held in
        // FileShareContext is reused; the version stays null.
        String key = request.getParameter("key");
        if (StringUtils.isNotBlank(key)) {
            FileShare fs = getFileShareByShareKey(key, loginUser == null ? null : loginUser.getName());
            if (fs != null) {
                File f = FileManager.ins.loadFile(fs.getFileId());
                return new FileIdentity(fs.getFileId(), null, f.getType());
            } else {
                throw new AccessDeniedException("您没有当前资源文件的共享访问权限!");
            }
        } else {
            throw new BaskException("无法从URL中获取文件信息!");
        }
    }

    /**
     * Admins always pass. Anyone else passes if some auth entry is a role entry whose user id
     * equals one of the user's role ids as text, or a user entry whose id equals the user name
     * ignoring case.
     */
    private void checkDeployAuth(Long deployId, User user) {
        List<FileDeployAuth> list = FileDeployManager.ins.createAuthQuery().deployId(deployId).list();
        List<Long> roles = user.getRoles();
        boolean auth = false;
        if (user.isAdmin()) {
            auth = true;
        } else {
            for (FileDeployAuth fda : list) {
                if (fda.getUserType() == UserType.role) {
                    for (Long role : roles) {
                        if (fda.getUserId().equals(role.toString()))
                            auth = true;
                    }
                } else if (fda.getUserId().equalsIgnoreCase(user.getName())) {
                    auth = true;
                }
            }
        }
        if (!auth)
            throw new AccessDeniedException("您对当前上线资源文件没有访问权限!");
    }

    /**
     * Checks "file" first, then "key", the same order as buildFileIdentity, but applies no login
     * or ownership checks to "file"; e.g. "7:2" returns 7.
     */
    protected Long buildFileId(String file, String key, String userId) {
        if (StringUtils.isNotBlank(file)) {
            String[] args = file.split(":");
            return Long.valueOf(args[0]);
        } else if (StringUtils.isNotBlank(key)) {
            FileShare fs = getFileShareByShareKey(key, userId);
            if (fs != null) {
                return fs.getFileId();
            }
        }
        throw new BaskException("无法从URL中获取文件信息!");
    }

    /**
     * A share already stored in FileShareContext is returned without comparing its key to the key
     * argument, so the first lookup made in that context decides later results.
     */
    protected FileShare getFileShareByShareKey(String key, String userId) {
        FileShare share = FileShareContext.getFileShare();
        if (share != null)
            return share;

        share = getNewFileShareByShareKey(key, userId);

        FileShareContext.setKey(key);
        FileShareContext.setFileShare(share);

        return share;
    }

    /**
     * A missing or expired share throws InvalidShareKeyException. A share that is not anonymous
     * needs a non-blank userId with a matching share-user entry, or else UserNotLoginException.
     * The creator of the file is allowed in any case, and the share's file type is set from the
     * loaded file before the final check.
     */
    protected FileShare getNewFileShareByShareKey(String key, String userId) {

        FileShare share = FileShareManager.ins.get(key);
        if (share == null || (share.getExpiryDate() != null && System.currentTimeMillis() > share.getExpiryDate().getTime()))
            throw new InvalidShareKeyException("共享码无效或已经过期,请重新获取共享码!");
        else {
            boolean allow = true;
            if (share.isAnonymous())
                allow = true;
            else {
                if (StringUtils.isNotBlank(userId))
                    allow = FileShareManager.ins.createUserQuery().shareId(share.getId()).userType(UserType.user).userId(userId).
                            list().size() > 0;
                else
                    throw new UserNotLoginException("该共享码必须登录系统才能使用!");
            }

            File file = FileManager.ins.loadFile(share.getFileId());
            if (file.getCreateUser().equals(userId))
                allow = true;

            share.setFileType(file.getType());

            if (!allow)
                throw new AccessDeniedException("无效共享码!");

            return share;

        }
    }

    /**
     * For normal paths the method name is the text after the second slash, and for "/api" paths
     * the text after the last slash. E.g. "/report/list" gives "list", "/api/report/data/save"
     * gives "save", and "/report" or "/report/" gives null, which sends routing to a page render.
     */
    protected String retriveMethod(HttpServletRequest request) throws ServletException {
        String contextRoot = request.getContextPath() + "/baskreport";
        String uri = request.getRequestURI();
        uri = uri.substring(contextRoot.length());
        int position = uri.indexOf("/", 1);
        if (uri.startsWith(API_PREFIX))
            position = uri.lastIndexOf("/");
        String method = null;
        if (position > -1) {
            String tmpStr = uri.substring(position + 1).trim();
            method = tmpStr.length() > 0 ? tmpStr : null;
        }
        return method;
    }

    /**
     * Method.invoke wraps exceptions thrown by the handler method in InvocationTargetException, so
     * callers receive that wrapper. When the method is Transactional, the connection is committed
     * on success and rolled back on any exception, which is rethrown. Its previous auto-commit
     * setting is then restored before it is closed.
     */
    protected void doTransactionalInvoke(Method method, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        Transactional tran = method.getAnnotation(Transactional.class);
        if (tran == null) {
            method.invoke(this, new Object[]{request, response});
        } else {
            Connection conn = JdbcUtils.getConnection();
            boolean autoCommit = true;
            try {
                autoCommit = conn.getAutoCommit();
                conn.setAutoCommit(false);
                method.invoke(this, new Object[]{request, response});
                conn.commit();
            } catch (Exception ext) {
                conn.rollback();
                throw ext;
            } finally {
                conn.setAutoCommit(autoCommit);
                JdbcUtils.closeConnection(conn);
            }
        }
    }

    /**
     * Captures the printStackTrace output in memory, decodes it with the platform default charset
     * and turns newlines into <br> for HTML display.
     */
    protected String buildExceptionStack(Throwable e) {
        StringBuilder sb = new StringBuilder();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        String stack = new String(baos.toByteArray());

        IOUtils.closeQuietly(ps);
        IOUtils.closeQuietly(baos);

        stack = stack.replaceAll("\n", "<br>");

        if (sb.length() > 0)
            sb.append("<br>");

        sb.append(stack);

        return sb.toString();
    }
}
