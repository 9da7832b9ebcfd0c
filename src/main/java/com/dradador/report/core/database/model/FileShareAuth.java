package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 文件共享给的用户
 */
public class FileShareAuth {
    private long id;
    private String shareId;
    private String userId;
    private String userName;
    private UserType userType;
    private String createUser;
    private Date createDate;

    public long getId() {
        return this.id;
    }

    public String getShareId() {
        return this.shareId;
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

    public String getCreateUser() {
        return this.createUser;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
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

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
