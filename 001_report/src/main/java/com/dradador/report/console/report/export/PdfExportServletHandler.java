/*
 * Serves PDF downloads at "/pdf", fed by the shared export flow. A whole report is written by
 * passing a null page to PdfExport, and a single page by passing its number. With print=true the
 * response is marked as an inline PDF for viewing.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.export.pdf.PdfExport;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PdfExportServletHandler extends ExportServletHandler {
    @Override
    public String url() {
        return "/pdf";
    }

    @Override
    public String translateExportFileName(String name) {
        return name + ".pdf";
    }

    @Override
    public void export(ReportInstance report, OutputStream out) {
        PdfExport.getInstance().export(report, null, out);
    }

    @Override
    public void exportPage(ReportInstance report, Integer page, OutputStream out) {
        PdfExport.getInstance().export(report, page, out);
    }

    @Override
    public void initResponseHeader(HttpServletRequest request, HttpServletResponse response, String name) {
        super.initResponseHeader(request, response, name);
        String print = request.getParameter("print");
        if ("true".equals(print)) {
            response.setContentType("application/pdf");
            // As in the multi-report handler, the inline filename is the name without the .pdf
            // suffix, which only the base method's copy received.
            response.setHeader("Content-Disposition", "inline;filename=\"" + name +"\"");
        }
    }
}
