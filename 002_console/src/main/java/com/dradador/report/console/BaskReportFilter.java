/*
 * Sends every request whose URI starts with the context path plus BASKREPORT_URL or BASKADAPT_URL
 * to a ServletHandler picked by the first path segment after that prefix, and passes every other
 * request down the filter chain. Handlers are found through ServiceLoader in init and stored by
 * their url(), and any segment with no registered handler goes to one shared ViewServletHandler. A
 * bootstrap check may redirect to setup or write an error before dispatch. A handler failure
 * becomes a JSON error body, a login redirect or an error page, and the thread-bound holders are
 * cleared after each dispatch.
 */
package com.dradador.report.console;

import com.dradador.report.console.admin.log.LogWorker;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.AuthoritysHolder;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.exception.ProductLicenseException;
import com.dradador.report.core.exception.TrialLicenseException;
import com.dradador.report.core.util.ChartExportUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

/**
 * 这个filter主要处理与BASKREPORT有关的所有请求处理
 *
 */
public class BaskReportFilter implements Filter {
    //存放所有的editor Servlet处理器
    private Map<String, ServletHandler> handlers = new HashMap<String, ServletHandler>();
    //ViewServletHandler处理所有View减的请求
    private ViewServletHandler viewHandler;

    public void destroy() {
    }

    /**
     * Each SPI handler has init() called before its url() is read, and a later handler reporting
     * the same url replaces the earlier one in the map.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        filterConfig.getServletContext();
        Iterator<ServletHandler> it = ServiceLoader.load(ServletHandler.class).iterator();
        //加载通过SPI实现的所有请求处理器
        while (it.hasNext()) {
            //读取请求处理器
            ServletHandler handler = it.next();
            //初始化
            handler.init();
            String url = handler.url();
            if (handler instanceof ServletHandler) {
                handlers.put(url, handler);
            } else
                throw new BaskException("Unsupport ServletHandler :" + url);
        }

        // The view handler is kept outside the map so it can serve as the fallback for unmatched
        // segments and render error pages.
        viewHandler = new ViewServletHandler();
        viewHandler.init();

        LogWorker.init();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        //构造对象
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse rep = (HttpServletResponse) response;
        // checkBootstrap and the chosen handler write to this wrapper, and its isCommitted() is
        // read afterward to tell whether checkBootstrap already produced a response.
        HttpServletResponseWrapper repWrapper = new HttpServletResponseWrapper(rep);
        String url = req.getRequestURI();
        String editorPath = req.getContextPath() + Constants.BASKREPORT_URL;
        String baskadaptPath = req.getContextPath() + Constants.BASKADAPT_URL;

        //匹配url，排除非BASKREPORT相关的请求
        if (!url.startsWith(editorPath) && !url.startsWith(baskadaptPath)) {
            // Requests outside the report paths still get the request bound to the thread while
            // the rest of the chain runs.
            RequestHolder.setRequest(req);
            chain.doFilter(request, response);
            RequestHolder.clean();
            return;
        }

        // Clears thread state that may be left over from an earlier request before this one is
        // handled.
        RequestHolder.clean();
        FileShareContext.clear();
        String forward_to = null;
        //计算请求URL类型
        if (url.startsWith(editorPath)) {
            forward_to = url.substring(editorPath.length());
        } else {
            forward_to = url.substring(baskadaptPath.length());
        }

        boolean forceJson = false;
        //判断是否Web Service请求
        if (forward_to.startsWith(Constants.API_PREFIX)) {
            // API requests report failures as JSON instead of an error page; the prefix is
            // stripped so they reach the same handlers as ordinary requests.
            forceJson = true;
            forward_to = forward_to.substring(Constants.API_PREFIX.length());
        }
        //找出请求映射路径
        int indexOfMapStart = forward_to.indexOf("/");
        // Keeps only the first segment: for "/design/open", indexOf gives 0, the search from index
        // 1 finds "/" at 6, plus 1 gives 7, and substring(0, 7) yields "/design". For "/design",
        // the inner search gives -1 + 1 = 0, so the whole string is kept.
        if (indexOfMapStart == 0)
            indexOfMapStart = forward_to.substring(1, forward_to.length()).indexOf("/") + 1;//去掉 第一个 /

        if (indexOfMapStart > 0)
            forward_to = forward_to.substring(0, indexOfMapStart);

        //查找对应的映射处理器ServletHandler
        ServletHandler handler = null;
        if (handlers.containsKey(forward_to))
            handler = handlers.get(forward_to);
        else
            //找不到就交给view处理
            handler = this.viewHandler;

        //BASK没有初始化
        if (BootstrapManager.needCheckBootstrapped(url)) {
            // Processing stops when a response was already committed, or when (is setup URL)
            // equals (is bootstrapped). A setup request after bootstrap gets the repeat error, and
            // any other request before bootstrap gets the redirect. A setup request before
            // bootstrap falls through to its handler.
            checkBootstrap(url, editorPath, req, repWrapper);
            //已经写出跳转或错误页面，不再继续处理
            if (repWrapper.isCommitted() || (url.indexOf(Constants.SETUP_URL) > -1) == BootstrapManager.isBootstrapped())
                return;
        }

        //设置httpservletRequest到当前线程中
        RequestHolder.setRequest(req);
        //分发给处理器处理
        this.doServletHandler(req, repWrapper, handler, forceJson);
    }

    /*
    检测BASK是否已经初始化
     */
    private void checkBootstrap(String url, String editorPath, HttpServletRequest req, HttpServletResponse rep) throws IOException, ServletException {

        // Any exception raised here, including one from the redirect or the error page, is written
        // out as a JSON error.
        try {
            //重复初始化
            if (url.indexOf(Constants.SETUP_URL) > -1) {
                if (BootstrapManager.isBootstrapped()) {
                    InfoException ex = new InfoException(ErrorCode.RepeatInitialization.getCode(), "Bask Initialization has completed, unable to repeat initialization.");
                    viewHandler.goErrorPage(ex, req, rep);
                }
            } else {
                //检查是否已经初始化
                if (!BootstrapManager.isBootstrapped()) {
                    //没有，跳转到初始页面
                    rep.sendRedirect(editorPath + "/setup");
                }
            }
        } catch (Exception ex) {
            this.writeErrorResponse(rep, ex);
        }
    }

    /**
     * Runs the handler and turns its exception into a response, choosing between JSON, a login
     * redirect and an error page.
     */
    public void doServletHandler(HttpServletRequest req, HttpServletResponse rep, ServletHandler handler, boolean forceJson) throws IOException, ServletException {
        try {
            //进入应用处理器
            handler.execute(req, rep);
        } catch (Exception ex) {
            // Unwraps one level of reflective invocation wrapping, and only when the cause is an
            // Exception, so the handler's own exception decides the response.
            if (ex instanceof InvocationTargetException && ex.getCause() instanceof Exception)
                ex = (Exception) ex.getCause();
            //是否文件上传
            if (ServletFileUpload.isMultipartContent(req))
                forceJson = true;

            // Multipart upload requests get JSON errors as well, even without the API prefix.
            if (forceJson) {
                this.writeErrorResponse(rep, ex);
            } else {
                if (ex instanceof UserNotLoginException) {
                    // The login path comes from application.loginpage, default
                    // "/baskreport/login", and is prefixed with the context path.
                    rep.sendRedirect(req.getContextPath() + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
                } else {
                    viewHandler.goErrorPage(ex, req, rep);
                }
            }
        } finally {
            // Runs on success and failure alike, so no value from this request stays bound to the
            // worker thread.
            RequestHolder.clean();
            AuthoritysHolder.clean();
            ChartExportUtils.clean();
        }
    }

    /*
    写出错误JSON
     */
    private void writeErrorResponse(HttpServletResponse rep, Exception e) throws IOException {
        // The builder starts empty; getRootCause passes it along unchanged and getStackTraceHtml
        // appends the trace to it.
        StringBuilder message = new StringBuilder();
        //找到跟异常
        Throwable rootCause = this.getRootCause(e, message);
        // License exceptions at the root produce only status 888 or 886, with no header or body.
        if (rootCause instanceof TrialLicenseException) {
            rep.setStatus(888);
            return;
        } else if (rootCause instanceof ProductLicenseException) {
            rep.setStatus(886);
            return;
        }

        rep.setCharacterEncoding("UTF-8");

        // The header gets the NullPointerException class name when the root is an NPE or has a
        // null message. The text is URL-encoded so non-ASCII messages fit in an HTTP header.
        String errorMsg = NullPointerException.class.getName();
        if (rootCause instanceof NullPointerException == false)
            errorMsg = rootCause.getMessage();

        if (errorMsg == null)
            errorMsg = NullPointerException.class.getName();

        rep.addHeader("errorMsg", URLEncoder.encode(errorMsg, "utf-8"));

        //应用服务器异常
        rep.setStatus(500);

        // Unlike the header, the body message also falls back to the class name when the message
        // is empty.
        String msg = rootCause.getMessage();
        if (msg == null || msg.contentEquals(""))
            msg = rootCause.getClass().getName();

        Map<String, Object> result = new HashMap<String, Object>();

        // stack is null for InfoException, so the "stack" key is left out.
        String stack = getStackTraceHtml(rootCause, message);//构造堆栈

        result.put("errorMsg", msg);
        if (stack != null) {
            boolean showStack = Configure.getConfigure().getBoolean("application.showExceptionStackTrace", true);
            if (showStack)
                result.put("stack", stack);
        }

        ObjectMapper mapper = JsonMapper.builder().build();
        OutputStream outputStream = rep.getOutputStream();
        //写出JSON
        try {
            // Writes an object with "errorMsg" and an optional "stack". After the stream closes,
            // the root trace goes to standard error unless it is an InfoException or
            // AccessDeniedException.
            mapper.writeValue(outputStream, result);
        } finally {
            outputStream.flush();
            outputStream.close();
        }

        //记录异常的日志
        if (!(rootCause instanceof InfoException) && !(rootCause instanceof AccessDeniedException))
            rootCause.printStackTrace();
    }

    /*
   构造堆栈网页
    */
    private String getStackTraceHtml(Throwable e, StringBuilder message) {
        // InfoException carries a message for the user, so no stack is built for it.
        if (e instanceof InfoException)
            return null;

        // The trace is printed into memory and decoded with the platform default charset.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bout);
        //调用打印堆栈的方法
        e.printStackTrace(out);

        String msg = new String(bout.toByteArray());

        IOUtils.closeQuietly(out);
        IOUtils.closeQuietly(bout);

        //将换行替换成html句末
        msg = msg.replaceAll("\n", "<br>");
        // A "<br>" separator is added only if the builder already holds text; from
        // writeErrorResponse it is empty, so the result is just the trace.
        if (message.length() > 0)
            message.append("<br>");

        message.append(msg);

        return message.toString();
    }

    /*
    找到根异常
     */
    private Throwable getRootCause(Throwable e, StringBuilder message) {
        // Follows getCause() until it is null; for A caused by B caused by C, C is returned.
        if (e.getCause() != null)
            return getRootCause(e.getCause(), message);
        else
            return e;
    }
}
