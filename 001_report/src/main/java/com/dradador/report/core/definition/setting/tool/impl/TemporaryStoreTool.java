/*
 * Tool with a fixed name, the type temporarystore and a fixed icon string. It holds a label set in
 * the constructor, an auto-store switch with a duration, and a tip flag with its message.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class TemporaryStoreTool extends BaseTool {

    private String label;
    private boolean autoStore;
    /**
     * Defaults to 0 and is stored without a range check; this class does not tie it to autoStore.
     */
    private int storeDuration;
    private boolean tip;
    private String tipMsg;

    /**
     * Only the label is set here; autoStore and tip start false, storeDuration starts at 0 and
     * tipMsg starts null.
     */
    public TemporaryStoreTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "暂存数据(填报)";
    }

    @Override
    public String getType() {
        return "temporarystore";
    }

    @Override
    public String getIcon() {
        return "pv pv-ts";
    }

    public boolean isAutoStore() {
        return autoStore;
    }

    public void setAutoStore(boolean autoStore) {
        this.autoStore = autoStore;
    }

    public int getStoreDuration() {
        return storeDuration;
    }

    public void setStoreDuration(int storeDuration) {
        this.storeDuration = storeDuration;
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
