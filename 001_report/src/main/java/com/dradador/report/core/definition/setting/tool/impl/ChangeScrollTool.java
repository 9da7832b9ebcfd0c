/*
 * Tool with a fixed name, the type changescroll and a fixed icon string, and a label fixed at
 * construction.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class ChangeScrollTool extends BaseTool {

    /**
     * There is no setter, so the label can only be given to the constructor.
     */
    private String label;

    public ChangeScrollTool(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return "滚动条配置";
    }

    @Override
    public String getType() {
        return "changescroll";
    }

    @Override
    public String getIcon() {
        return "pv pv-circle-scroll";
    }
}
