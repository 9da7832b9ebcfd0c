/*
 * Tool with a fixed name, the type insert and a fixed icon string, whose label is given only at
 * construction.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class InsertTool extends BaseTool {

    /**
     * Cannot change after construction, because there is no setter.
     */
    private String label;

    public InsertTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "添加数据(填报)";
    }

    @Override
    public String getType() {
        return "insert";
    }

    @Override
    public String getIcon() {
        return "pv pv-add";
    }

    public String getLabel() {
        return label;
    }
}
