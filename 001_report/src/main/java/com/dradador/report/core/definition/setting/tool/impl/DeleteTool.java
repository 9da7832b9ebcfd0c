/*
 * Tool with a fixed name, the type delete and a fixed icon string, holding a label set in the
 * constructor and a delete confirmation flag with its message.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class DeleteTool extends BaseTool {

    private String label;
    /**
     * Starts false, and deleteConfirmMsg is kept separately and is not checked against this flag.
     */
    private boolean deleteConfirm;
    private String deleteConfirmMsg;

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

    /**
     * The only constructor needs a label, so there is no no-argument form, and the label has no
     * setter.
     */
    public DeleteTool(String label) {
        this.label = label;
    }

    @Override
    public String getName() {
        return "删除数据(填报)";
    }

    @Override
    public String getType() {
        return "delete";
    }

    @Override
    public String getIcon() {
        return "pv pv-delete";
    }

    public String getLabel() {
        return label;
    }
}
