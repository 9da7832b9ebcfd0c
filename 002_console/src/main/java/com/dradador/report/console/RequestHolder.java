/*
 * Per-thread holder for the current HttpServletRequest. BaskReportFilter sets it before dispatch
 * and removes it with clean(), so code without a request parameter can reach the request during
 * that call.
 */
package com.dradador.report.console;

import javax.servlet.http.HttpServletRequest;

public class RequestHolder {
    private final static ThreadLocal<HttpServletRequest> requests = new ThreadLocal<HttpServletRequest>();

    public static void setRequest(HttpServletRequest request) {
        requests.set(request);
    }

    public static HttpServletRequest getRequest() {
        return requests.get();
    }

    public static void clean() {
        requests.remove();
    }
}
