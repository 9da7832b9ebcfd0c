package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 已上线的文件
 */
public class FileDeploy {
    private long id;
    private long fileId;
    private String fileName;
    private FileType fileType;
    /**
     * 上线申请编号
     */
    private long applyId;
    /**
     * 上线的版本
     */
    private String version;
    private String createUser;
    private Date createDate;
    private String updateUser;
    private Date updateDate;

    public long getId() {
        return this.id;
    }

    public long getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * 上线申请编号
     */
    public long getApplyId() {
        return this.applyId;
    }

    /**
     * 上线的版本
     */
    public String getVersion() {
        return this.version;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public String getUpdateUser() {
        return this.updateUser;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * 上线申请编号
     */
    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    /**
     * 上线的版本
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
