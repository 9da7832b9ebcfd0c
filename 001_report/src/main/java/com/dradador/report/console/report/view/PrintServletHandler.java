/*
 * Serves the print view of a report. Whatever action it is given, it forwards the request to the
 * report-print HTML page, and it registers under the "/print" path.
 */
package com.dradador.report.console.report.view;

import com.dradador.report.ReportServletHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintServletHandler extends ReportServletHandler {

    public static final String URL = "/print";

    @Override
    protected void dispatchRequest(String action,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {

        // The action argument is ignored, so every request under "/print" gets the same static
        // page.
        doGoPage(null, "/baskreport/html/report-print.html", request, response);
    }

    public String url() {
        return URL;
    }
}
