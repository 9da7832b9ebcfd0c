/*
 * Exports a ReportInstance to Excel through one shared instance: whole-report export goes to the
 * SXSSF exporter and single-page export to the page exporter, both created once as fields, so any
 * state they keep is shared by every caller.
 */
package com.dradador.report.core.export.excel;

import com.dradador.report.core.export.excel.builder.PageExcelExporter;
import com.dradador.report.core.export.excel.builder.SxssfExcelExporter;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;

/**
 * 将报表实例导出到 excel 文件
 *
 */
public class ExcelExport {
    private PageExcelExporter pageBuilder = new PageExcelExporter();
    private SxssfExcelExporter reportBuilder = new SxssfExcelExporter();

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach the exporters.
     */
    private static final ExcelExport INSTANCE = new ExcelExport();

    private ExcelExport() {

    }

    public static ExcelExport getInstance() {
        return INSTANCE;
    }

    public void export(ReportInstance instance, OutputStream outputStream) {
        reportBuilder.exportWorkbook(instance, outputStream);
    }

    public void exportPage(ReportInstance instance, int page, OutputStream outputStream) {
        pageBuilder.exportPage(instance, page, outputStream);
    }
}
