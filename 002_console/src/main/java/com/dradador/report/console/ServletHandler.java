/*
 * Contract for request handlers. BaskReportFilter calls init once, registers the handler under
 * url(), and calls execute for each request whose first path segment after the prefix and optional
 * /api equals that url.
 */
package com.dradador.report.console;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 这个接口为标准的处理器接口，用于响应来自FROM B/S模式下的所有请求
 */
public interface ServletHandler {
    void init();

    /**
     * 执行处理
     */
    void execute(HttpServletRequest req, HttpServletResponse rep) throws Exception;

    /**
     * 返回此URL的映射URL路径
     */
    String url();
}
