/*
 * Serves PDF downloads at "/multipdf" that write every report listed in "files" through
 * MultiPdfExport as one download. It therefore needs the "files" parameter, because the
 * single-report and page methods throw. With print=true the PDF is sent inline for display rather
 * than as an attachment.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.export.pdf.MultiPdfExport;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultiPdfExportServletHandler extends ExportServletHandler {
    @Override
    public String url() {
        return "/multipdf";
    }

    @Override
    public String translateExportFileName(String name) {
        return name + ".pdf";
    }

    @Override
    public void export(ReportInstance[] reports, OutputStream out) {
        MultiPdfExport.getInstance().export(reports, out);
    }

    @Override
    public void export(ReportInstance report, OutputStream out) {
        throw new BaskReportException("Unsupport operation");
    }

    @Override
    public void exportPage(ReportInstance report, Integer page, OutputStream out) {
        throw new BaskReportException("Unsupport operation");
    }

    @Override
    public void initResponseHeader(HttpServletRequest request, HttpServletResponse response, String name) {
        // The base call first sets the attachment header with the .pdf name; print=true then
        // replaces both headers.
        super.initResponseHeader(request, response, name);
        String print = request.getParameter("print");
        if ("true".equals(print)) {
            response.setContentType("application/pdf");
            // name here is the value passed in; the .pdf suffix went only onto the base method's
            // local copy, so the inline filename has no suffix.
            response.setHeader("Content-Disposition", "inline;filename=\"" + name +"\"");
        }
    }
}
