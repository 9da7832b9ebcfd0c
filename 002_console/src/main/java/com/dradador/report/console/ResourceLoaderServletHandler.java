/*
 * Streams classpath resources requested under the "/res" path, setting a content type from the
 * file extension and refusing some extensions. It answers 304 when the browser's If-Modified-Since
 * equals a build time read once from a bundled properties file. The build time stays 0 in debug
 * mode or when it cannot be read.
 */
package com.dradador.report.console;

import com.dradador.report.core.config.Configure;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * 这个类主要处理editor资源加载请求(js/css/i18n/templates)
 */

public class ResourceLoaderServletHandler extends AbstractServletHandler {
    public final static String URL = "/res";
    /**
     * Static, so one value is shared by every instance and request; while it is 0, the properties
     * lookup is repeated on each request.
     */
    private static Long buildTime = 0L;

    public void execute(HttpServletRequest req, HttpServletResponse rep) throws ServletException, IOException {
        String res = req.getContextPath() + Constants.BASKREPORT_URL + ResourceLoaderServletHandler.URL;
        // The "+ 1" skips the slash after "/res", so ".../res/js/app.js" yields "js/app.js", which
        // is then used directly as the classpath resource name.
        String methodPath = req.getRequestURI().substring(res.length() + 1);

        if (buildTime == 0l) {
            //非调试模式
            if (!Configure.getConfigure().getBoolean("baskserver.debug", false)) {
                Properties properties = new Properties();
                InputStream inputStream = null;
                try {
                    inputStream = this.getClass().getClassLoader().getResourceAsStream("com/dradador/report/core/config/baskreport.properties");
                    properties.load(inputStream);
                    String buildTimeStr = properties.getProperty("baskreport.buildTime");
                    // An unreplaced "@timestamp@" placeholder or a blank value leaves buildTime at
                    // 0.
                    if (!"@timestamp@".equals(buildTimeStr) && StringUtils.isNotBlank(buildTimeStr)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(buildTimeStr);
                        buildTime = date.getTime();
                    }
                } catch (Exception e) {
                    //ignore
                    e.printStackTrace();
                } finally {
                    if (inputStream != null)
                        inputStream.close();
                }
            }
        }

        this.writeResource(req, rep, buildTime, methodPath);
    }

    /*
    写资源请求
     */
    private void writeResource(HttpServletRequest req, HttpServletResponse rep, long lastModified, String resource) throws IOException {
        //浏览器缓存指定的
        long ifModifiedSince = req.getDateHeader("If-Modified-Since");
        // An absent header gives -1, and a zero build time disables 304, so only a matching
        // nonzero date skips the body.
        if (lastModified != 0 && ifModifiedSince != 0
                && lastModified == ifModifiedSince) {
            rep.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
        } else {
            String method = resource;
            String lowerMethod = method.toLowerCase();
            // Directory paths and .class, .properties and .xml resources get 404, whatever their
            // letter case.
            if (lowerMethod.endsWith("/") || lowerMethod.endsWith(".class") || lowerMethod.endsWith(".properties") || lowerMethod.endsWith(".xml")) {
                rep.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // These extension checks are case-sensitive, so "app.JS" is served as
            // application/octet-stream.
            if (method.endsWith(".js")) {
                // A .js path containing "error-stack" returns an empty response with no content
                // type.
                if (method.toLowerCase().indexOf("error-stack") > -1)
                    return;
                rep.setContentType("text/javascript");//js
            } else if (method.endsWith(".css"))
                rep.setContentType("text/css");//css
            else if (method.endsWith(".png"))
                rep.setContentType("image/png");//png
            else if (method.endsWith(".jpg"))
                rep.setContentType("image/jpeg");//jpg
            else if (method.endsWith(".svg"))
                rep.setContentType("image/svg+xml");//svg
            else
                rep.setContentType("application/octet-stream");//unknown

            // With a zero build time, this header carries the epoch.
            rep.addDateHeader("Last-Modified", new java.util.Date(lastModified).getTime());

            InputStream fin = this.getClass().getClassLoader().getResourceAsStream(resource);

            // A missing resource raises BaskException, which BaskReportFilter turns into an error
            // page or JSON.
            if (fin == null)
                throw new BaskException("文件【" + resource + "】不存在！");

            ServletOutputStream out = rep.getOutputStream();
            try {
                IOUtils.copy(fin, out);
            } finally {
                IOUtils.closeQuietly(fin);
                IOUtils.closeQuietly(out);
            }
        }
    }

    /**
     * The filter uses "/res" as this handler's map key.
     */
    public String url() {
        return URL;
    }
}
