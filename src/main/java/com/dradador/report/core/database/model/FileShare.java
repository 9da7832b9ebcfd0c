package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 文件共享, 编号即共享码(key)
 */
public class FileShare {
    private String id;
    private long fileId;
    private String filename;
    private FileType fileType;
    /**
     * 是否匿名共享
     */
    private boolean anonymous;
    /**
     * 是否可编辑
     */
    private boolean editable;
    /**
     * 过期时间, 为空则永久有效
     */
    private Date expiryDate;
    /**
     * 状态描述
     */
    private String status;
    private String createUser;
    private Date createDate;
    private String updateUser;
    private Date updateDate;

    public String getId() {
        return this.id;
    }

    public long getFileId() {
        return this.fileId;
    }

    public String getFilename() {
        return this.filename;
    }

    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * 是否匿名共享
     */
    public boolean isAnonymous() {
        return this.anonymous;
    }

    /**
     * 是否可编辑
     */
    public boolean isEditable() {
        return this.editable;
    }

    /**
     * 过期时间, 为空则永久有效
     */
    public Date getExpiryDate() {
        return this.expiryDate;
    }

    /**
     * 状态描述
     */
    public String getStatus() {
        return this.status;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * 是否匿名共享
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * 是否可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 过期时间, 为空则永久有效
     */
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * 状态描述
     */
    public void setStatus(String status) {
        this.status = status;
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
