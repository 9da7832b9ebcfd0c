package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 上线文件对用户或角色的授权
 */
public class FileDeployAuth {
    private long id;
    private long deployId;
    private String userId;
    private String userName;
    private UserType userType;
    private boolean exportPdf;
    private boolean exportCsv;
    private boolean exportExcel;
    private boolean exportWord;
    private boolean print;
    private String createUser;
    private Date createDate;
    private String updateUser;
    private Date updateDate;

    public long getId() {
        return this.id;
    }

    public long getDeployId() {
        return this.deployId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public boolean isExportPdf() {
        return this.exportPdf;
    }

    public boolean isExportCsv() {
        return this.exportCsv;
    }

    public boolean isExportExcel() {
        return this.exportExcel;
    }

    public boolean isExportWord() {
        return this.exportWord;
    }

    public boolean isPrint() {
        return this.print;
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

    public void setDeployId(long deployId) {
        this.deployId = deployId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setExportPdf(boolean exportPdf) {
        this.exportPdf = exportPdf;
    }

    public void setExportCsv(boolean exportCsv) {
        this.exportCsv = exportCsv;
    }

    public void setExportExcel(boolean exportExcel) {
        this.exportExcel = exportExcel;
    }

    public void setExportWord(boolean exportWord) {
        this.exportWord = exportWord;
    }

    public void setPrint(boolean print) {
        this.print = print;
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
