package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 文件上线/下线申请
 */
public class FileApply {
    private long id;
    private long fileId;
    private String fileName;
    private String version;
    private String title;
    private String desc;
    private ApplyType type;
    private ApplyStatus state;
    /**
     * 审批人
     */
    private String approve;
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

    public String getVersion() {
        return this.version;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDesc() {
        return this.desc;
    }

    public ApplyType getType() {
        return this.type;
    }

    public ApplyStatus getState() {
        return this.state;
    }

    /**
     * 审批人
     */
    public String getApprove() {
        return this.approve;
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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(ApplyType type) {
        this.type = type;
    }

    public void setState(ApplyStatus state) {
        this.state = state;
    }

    /**
     * 审批人
     */
    public void setApprove(String approve) {
        this.approve = approve;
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
