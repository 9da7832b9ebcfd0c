package com.dradador.report.core;

import com.dradador.report.console.RequestHolder;
import com.dradador.report.core.model.FileIdentity;

import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前请求的上下文：请求的文件（参数file，或共享key）与租户
 */
public class ContextHolder {

    private static final String FILE_ATTRIBUTE = ContextHolder.class.getName() + ".file";

    private static Function<HttpServletRequest, FileIdentity> fileResolver;

    /**
     * 由控制台的处理器基类登记：从请求解析文件标识（含登录与权限检查）
     */
    public static void setFileResolver(Function<HttpServletRequest, FileIdentity> resolver) {
        fileResolver = resolver;
    }

    /**
     * 当前请求的文件，每个请求只解析一次
     */
    public static FileIdentity getFile() {
        HttpServletRequest request = RequestHolder.getRequest();
        FileIdentity file = (FileIdentity) request.getAttribute(FILE_ATTRIBUTE);
        if (file == null) {
            file = fileResolver.apply(request);
            request.setAttribute(FILE_ATTRIBUTE, file);
        }
        return file;
    }

    /**
     * 当前请求的租户（参数tenantId，没有时为空串，以便按租户存取）
     */
    public static String getTenantId() {
        String tenantId = RequestHolder.getRequest().getParameter("tenantId");
        return tenantId == null ? "" : tenantId;
    }
}
