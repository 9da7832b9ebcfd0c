package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 文件访问日志
 */
public class FileLog extends Log {
    private long fileId;
    private String fileName;
    private String version;
    /**
     * 输入参数
     */
    private String inParams;
    /**
     * 运行日志(JSON)
     */
    private String logs;
    /**
     * 耗时(毫秒)
     */
    private long time;
    private Date startTime;
    private Date endTime;

    public long getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * 输入参数
     */
    public String getInParams() {
        return this.inParams;
    }

    /**
     * 运行日志(JSON)
     */
    public String getLogs() {
        return this.logs;
    }

    /**
     * 耗时(毫秒)
     */
    public long getTime() {
        return this.time;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 输入参数
     */
    public void setInParams(String inParams) {
        this.inParams = inParams;
    }

    /**
     * 运行日志(JSON)
     */
    public void setLogs(String logs) {
        this.logs = logs;
    }

    /**
     * 耗时(毫秒)
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
