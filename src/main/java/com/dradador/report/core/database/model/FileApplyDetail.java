package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 申请的审批记录
 */
public class FileApplyDetail {
    private long id;
    private long applyId;
    private String desc;
    private String createUser;
    private Date createDate;

    public long getId() {
        return this.id;
    }

    public long getApplyId() {
        return this.applyId;
    }

    public String getDesc() {
        return this.desc;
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

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
