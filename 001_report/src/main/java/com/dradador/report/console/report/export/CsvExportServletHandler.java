/*
 * Serves CSV downloads at "/csv" with its own request handling in place of the shared export flow.
 * It checks export permission on the current file, builds a fresh report from the request
 * parameters, and writes either the whole report or one page to the response.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.export.csv.CsvExport;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.runtime.ReportFactory;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class CsvExportServletHandler extends ExportServletHandler {
    @Override
    @SneakyThrows
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        exportAuthenticationCheck(ContextHolder.getFile(), request);

        FileIdentity identity = ContextHolder.getFile();
        String pageIndex = request.getParameter("pageIndex");

        Map<String, Object> parameters = this.retriveParameters(request);

        ReportFactory factory = ReportFactory.getInstance();
        // There is no cache lookup here, unlike the base flow; every request builds the report
        // anew.
        ReportInstance report = factory.makeReport(identity, parameters);

        String fn = request.getParameter("_n");
        String name = null;
        // Unlike the base class, only a missing _n falls back to the file name; an empty _n gives
        // an empty name.
        if (fn != null) {
            name = URLDecoder.decode(fn, "UTF-8");
        } else {
            name = identity.getBaskFile().getName();
        }

        // Carriage returns, line feeds and double quotes are stripped, so the name cannot end the
        // quoted filename or start a new header line.
        name = name.replaceAll("[\\r\\n\"]", "");
        // Drops only the last extension; for example, "sales.q1.xlsx" becomes "sales.q1" and then
        // "sales.q1.csv".
        int i = name.lastIndexOf(".");
        if (i > -1) {
            name = name.substring(0, i);
        }

        // 不要用 用户的字符集，主要用于下载文件名称。
        response.setContentType("application/octet-stream;charset=ISO8859-1");
        // Carries the UTF-8 bytes one per ISO-8859-1 char, so a header written in ISO-8859-1 sends
        // the original UTF-8 bytes.
        name = new String(name.getBytes("UTF-8"), "ISO8859-1");
        response.setHeader("Content-Disposition", "attachment;filename=\"" + name + ".csv" +"\"");
        OutputStream out = response.getOutputStream();
        try {
            CsvExport csvExport = CsvExport.getInstance();

            if (StringUtils.isEmpty(pageIndex)) {
                csvExport.export(report, out);
            } else {
                // A non-numeric pageIndex makes Integer.valueOf throw before anything is exported.
                csvExport.exportPage(report, Integer.valueOf(pageIndex), out);
            }
        } finally {
            // Runs even when the export throws, so the opened stream is always flushed and closed.
            out.flush();
            out.close();
        }
    }

    @Override
    public String url() {
        return "/csv";
    }

    @Override
    public String translateExportFileName(String name) {
        return null;
    }

    @Override
    public void export(ReportInstance report, OutputStream out) {

    }

    @Override
    public void exportPage(ReportInstance report, Integer page, OutputStream out) {

    }
}
