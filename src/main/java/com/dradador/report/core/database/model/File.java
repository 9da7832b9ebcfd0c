package com.dradador.report.core.database.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件树上的节点: 文件夹(BASK_REPORT_PACKAGE)或文件(BASK_REPORT_FILE)
 */
public class File extends BaskFile {
    /**
     * 所在文件夹编号
     */
    private long parentId;
    /**
     * 内容摘要
     */
    private String digest;
    /**
     * 锁定(签出)的用户
     */
    private String checkout;
    private boolean deleted;
    private boolean directory;
    private boolean file;
    private String createUser;
    private Date createDate;
    private String updateUser;
    /**
     * 子文件夹和文件
     */
    private List<File> children = new ArrayList<File>();

    /**
     * 所在文件夹编号
     */
    public long getParentId() {
        return this.parentId;
    }

    /**
     * 内容摘要
     */
    public String getDigest() {
        return this.digest;
    }

    /**
     * 锁定(签出)的用户
     */
    public String getCheckout() {
        return this.checkout;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isFile() {
        return this.file;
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

    /**
     * 子文件夹和文件
     */
    public List<File> getChildren() {
        return this.children;
    }

    /**
     * 所在文件夹编号
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * 内容摘要
     */
    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * 锁定(签出)的用户
     */
    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setFile(boolean file) {
        this.file = file;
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

    /**
     * 子文件夹和文件
     */
    public void setChildren(List<File> children) {
        this.children = children;
    }
}
