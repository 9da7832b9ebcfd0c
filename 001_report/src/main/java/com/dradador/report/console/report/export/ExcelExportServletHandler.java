/*
 * Serves Excel downloads at "/excel". The shared export flow supplies the report, and this class
 * writes it, whole or one page, under an .xlsx name.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.export.excel.ExcelExport;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

public class ExcelExportServletHandler extends ExportServletHandler {
    @Override
    public String url() {
        return "/excel";
    }

    @Override
    public void export(ReportInstance report, OutputStream out) {
        ExcelExport.getInstance().export(report, out);
    }

    @Override
    public void exportPage(ReportInstance report, Integer page, OutputStream out) {
        // page comes from Integer.valueOf in the base flow, so it is not null there.
        ExcelExport.getInstance().exportPage(report, page.intValue(), out);
    }

    @Override
    public String translateExportFileName(String name) {
        return name + ".xlsx";
    }
}
