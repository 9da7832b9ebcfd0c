/*
 * Tool with a fixed name, the type validate and a fixed icon string, whose label is set only
 * through the constructor.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class ValidateTool extends BaseTool{

    /**
     * There is no setter, so the label cannot change after construction.
     */
    private String label;

    public ValidateTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "校验数据(填报)";
    }

    @Override
    public String getType() {
        return "validate";
    }

    @Override
    public String getIcon() {
        return "pv pv-validate";
    }

    public String getLabel() {
        return label;
    }
}
