/*
 * Window-opening link of type report that points at another file by id, type and name and says how
 * to open it. Besides the inherited target, window size and parameters, it holds an OpenType, a
 * ParamSendType and two flags about sending parameters and showing a parameter dialog. All fields
 * are plain mutable properties with no validation.
 */
package com.dradador.report.core.definition.cell.link.report;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.definition.cell.link.OpenLinkDefinition;

public class ReportLinkDefinition extends OpenLinkDefinition {

    /**
     * 文件id
     */
    private String fileId;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 打开模式
     */
    private OpenType openType;

    /**
     * 参数发送类型
     */
    private ParamSendType paramSendType;

    /**
     * 是否发送参数
     */
    private boolean sendParameters;

    /**
     * 是否弹出参数对话框
     */
    private boolean showParametersDialog;

    /**
     * fileId, fileType and fileName are independent strings; none is derived from another, and
     * each stays null until set.
     */
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 获取参数发送类型
     */
    public ParamSendType getParamSendType() {
        return paramSendType;
    }

    public void setParamSendType(ParamSendType paramSendType) {
        this.paramSendType = paramSendType;
    }

    /**
     * openType and paramSendType start null, so readers must allow for an unset mode.
     */
    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    /**
     * The two boolean flags are primitives, so both report false until their setters are called.
     */
    public boolean isSendParameters() {
        return sendParameters;
    }

    public void setSendParameters(boolean sendParameters) {
        this.sendParameters = sendParameters;
    }

    public boolean isShowParametersDialog() {
        return showParametersDialog;
    }

    public void setShowParametersDialog(boolean showParametersDialog) {
        this.showParametersDialog = showParametersDialog;
    }

    /**
     * 获取链接类型
     */
    @Override
    public LinkType getType() {
        return LinkType.report;
    }
}
