/*
 * Holds one stored version of a file: its own id, a name, the id of the file it belongs to, a
 * version string, the full content as text, a digest and a note. It has only creation audit fields
 * and no update fields. Unlike the other models here, it has no Jackson annotation.
 */
package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 数据库文件版本对象
 *
 */
public class VersionFile {

    /**
     * 版本文件编号
     */
    private long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 父文件编号
     */
    private long fileId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 版本文件内容
     */
    private String content;

    /**
     * 文件摘要
     */
    private String digest;

    /**
     * 文件版本备注信息
     */
    private String note;

    private String createUser;

    private Date createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * FileServiceImpl.deleteFile passes the parent file's id to VersionFileManager.deleteByFileId
     * before it deletes the file itself.
     */
    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
