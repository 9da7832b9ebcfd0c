/*
 * Shared singleton that writes a report as CSV. It hands the whole report to its CsvWholeBuilder
 * and a single page to its CsvPageBuilder. The builder fields are public and mutable, so replacing
 * one changes the output for every caller of getInstance.
 */
package com.dradador.report.core.export.csv;

import com.dradador.report.core.export.csv.builder.CsvPageBuilder;
import com.dradador.report.core.export.csv.builder.CsvWholeBuilder;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

public class CsvExport {
    private static final CsvExport INSTANCE = new CsvExport();

    public CsvWholeBuilder wholeBuilder = new CsvWholeBuilder();
    public CsvPageBuilder pageBuilder = new CsvPageBuilder();

    private CsvExport() {
    }

    public static CsvExport getInstance() {
        return INSTANCE;
    }

    public void export(ReportInstance reportInstance, OutputStream out) {
        wholeBuilder.writeWhole(reportInstance, out);
    }

    public void exportPage(ReportInstance reportInstance, int pageNo, OutputStream out) {
        pageBuilder.writePage(reportInstance, pageNo, out);
    }

}
