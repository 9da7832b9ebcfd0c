/*
 * Serves Word downloads at "/word", fed by the shared export flow and named with a .docx suffix.
 * Whole reports and single pages both go through WordExport's export, with the page form adding
 * the page number.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.export.word.WordExport;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

public class WordExportServletHandler extends ExportServletHandler {
    @Override
    public String url() {
        return "/word";
    }

    @Override
    public String translateExportFileName(String name) {
        return name + ".docx";
    }

    @Override
    public void export(ReportInstance report, OutputStream out) {
        WordExport.getInstance().export(report, out);
    }

    @Override
    public void exportPage(ReportInstance report, Integer page, OutputStream out) {
        WordExport.getInstance().export(report, page, out);
    }
}
