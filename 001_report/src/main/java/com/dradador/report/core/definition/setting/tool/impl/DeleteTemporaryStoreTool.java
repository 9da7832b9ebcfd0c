/*
 * Tool with a fixed name, the type deletetemporarystore and a fixed icon string. It carries a
 * label set in the constructor, a tip flag with its message, and a delete confirmation flag with
 * its message.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class DeleteTemporaryStoreTool extends BaseTool {

    private String label;
    /**
     * Each flag starts false and is stored apart from its message, so a message can be set while
     * its flag is off.
     */
    private boolean tip;
    private String tipMsg;
    private boolean deleteConfirm;
    private String deleteConfirmMsg;

    /**
     * The label has no setter, and both flags and both messages are left at false and null.
     */
    public DeleteTemporaryStoreTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "删除暂存数据(填报)";
    }

    @Override
    public String getType() {
        return "deletetemporarystore";
    }

    @Override
    public String getIcon() {
        return "pv pv-cleanstore";
    }

    public boolean isDeleteConfirm() {
        return deleteConfirm;
    }

    public void setDeleteConfirm(boolean deleteConfirm) {
        this.deleteConfirm = deleteConfirm;
    }

    public String getDeleteConfirmMsg() {
        return deleteConfirmMsg;
    }

    public void setDeleteConfirmMsg(String deleteConfirmMsg) {
        this.deleteConfirmMsg = deleteConfirmMsg;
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
