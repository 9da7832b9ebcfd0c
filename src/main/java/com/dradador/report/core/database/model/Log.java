package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 系统日志的公共信息
 */
public abstract class Log {
    private long id;
    private String userId;
    private String username;
    private String ip;
    private String userAgent;
    private Date createDate;

    public long getId() {
        return this.id;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public String getIp() {
        return this.ip;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
