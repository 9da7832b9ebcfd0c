/*
 * Tool with a fixed name, the type export and a fixed icon string, carrying a label and a list of
 * export items.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;

import java.util.List;

public class ExportTool extends BaseTool {

    private String label;
    /**
     * Null until setItems is called; the setter keeps the caller's list reference, so later edits
     * to that list appear here.
     */
    private List<ExportItem> items;

    @Override
    public String getName() {
        return "导出";
    }

    @Override
    public String getIcon() {
        return "pv pv-export";
    }

    @Override
    public String getType() {
        return "export";
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ExportItem> getItems() {
        return items;
    }

    public void setItems(List<ExportItem> items) {
        this.items = items;
    }
}
