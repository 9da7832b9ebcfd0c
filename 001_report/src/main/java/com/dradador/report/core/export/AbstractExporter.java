/*
 * Base for report exporters. Whole-report and single-page export both throw BaskReportException
 * until a subclass overrides them, and the Integer overload picks between the two. findExportItem
 * looks up the export settings for one format among the report's preview tools.
 */
package com.dradador.report.core.export;

import com.dradador.report.core.definition.setting.tool.Tool;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.definition.setting.tool.impl.ExportTool;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.model.ReportInstance;

import java.io.OutputStream;
import java.util.List;

public abstract class AbstractExporter {

    public void export(ReportInstance reportInstance, OutputStream outputStream) {
        throw new BaskReportException("Unsupport operation");
    }

    public void export(ReportInstance reportInstance, Integer page, OutputStream outputStream) {
        if (page == null) {
            export(reportInstance, outputStream);
        } else {
            // intValue makes this call resolve to the int overload; passing the Integer itself
            // would select this same method and recurse without end.
            export(reportInstance, page.intValue(), outputStream);
        }
    }

    public void export(ReportInstance reportInstance, int page, OutputStream outputStream) {
        throw new BaskReportException("Unsupport operation");
    }

    protected ExportItem findExportItem(ReportInstance reportInstance, String type) {
        ExportTool exportTool = null;
        List<Tool> tools = reportInstance.getSetting().getPreview().getTools();
        if (tools == null) {
            return null;
        }

        // Only the first ExportTool among the tools is searched, even if more follow it.
        for (Tool tool : tools) {
            if (tool instanceof ExportTool) {
                exportTool = (ExportTool) tool;
                break;
            }
        }

        if (exportTool == null) {
            return null;
        }

        List<ExportItem> items = exportTool.getItems();

        if (items == null) {
            return null;
        }

        for (ExportItem item : items) {
            // contentEquals needs a non-null type. The first item whose type matches exactly is
            // returned, and no match gives null.
            if (item.getType().contentEquals(type)) {
                return item;
            }
        }

        return null;
    }
}
