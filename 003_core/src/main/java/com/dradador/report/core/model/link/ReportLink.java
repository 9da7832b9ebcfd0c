/*
 * A link to another report, tagged report in JSON. It holds the target file's ID, type and name,
 * how it opens, how parameters are sent, and two flags on sending parameters and showing the
 * parameter dialog. Executing only evaluates the inherited parameters, and copying copies these
 * settings before the name and parameters.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.definition.cell.link.report.OpenType;
import com.dradador.report.core.definition.cell.link.report.ParamSendType;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportLink extends OpenLink {

    //目标报表ID
    private String fileId;

    //文件类型
    private String fileType;

    //文件名称
    private String fileName;

    //打开方式
    private OpenType openType;

    //参数传递类型
    private ParamSendType paramSendType;

    //是否发送参数
    private boolean sendParameters;

    //是否弹出输入参数框
    private boolean showParametersDialog;

    @Override
    public void execute(ExecutionContext context) {
        // Only parameter values are computed; none of the target report settings are used here.
        executeParameters(context);
    }

    @Override
    public Link newInstance() {
        // All report settings are plain values or enum constants, so setting them copies them
        // fully.
        ReportLink link = new ReportLink();
        link.setFileId(this.fileId);
        link.setFileName(this.fileName);
        link.setFileType(this.fileType);
        link.setOpenType(this.openType);
        link.setParamSendType(this.paramSendType);
        link.setSendParameters(this.sendParameters);
        link.setShowParametersDialog(this.showParametersDialog);
        // Runs after the report fields; the name and freshly cloned parameters come from Link.
        copyTo(link);
        return link;
    }

    @Override
    public LinkType getType() {
        return LinkType.report;
    }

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

    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public ParamSendType getParamSendType() {
        return paramSendType;
    }

    public void setParamSendType(ParamSendType paramSendType) {
        this.paramSendType = paramSendType;
    }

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
}
