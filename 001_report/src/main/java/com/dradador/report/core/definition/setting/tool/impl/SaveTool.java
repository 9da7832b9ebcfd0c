/*
 * Tool with a fixed name, the type save and a fixed icon string, holding a label set in the
 * constructor and a tip flag with its message.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class SaveTool extends BaseTool {

    private String label;
    /**
     * Starts false, and tipMsg is stored on its own; nothing here requires a message when tip is
     * true.
     */
    private boolean tip;
    private String tipMsg;

    public SaveTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "保存数据(填报)";
    }

    @Override
    public String getType() {
        return "save";
    }

    @Override
    public String getIcon() {
        return "pv pv-save";
    }

    public String getLabel() {
        return label;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
