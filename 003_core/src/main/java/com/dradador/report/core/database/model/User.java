/*
 * Holds one user account as a plain mutable bean: account, display name, password, email, secret
 * key, expiry date, enable and admin flags, description, audit fields and the assigned roles.
 * Jackson ignores unknown JSON properties when binding into it. The account here is a String,
 * while UserRole stores its userId as a long.
 */
package com.dradador.report.core.database.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 用户
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /**
     * 用户编号
     */
    private String account;

    /**
     * 用户名称
     */
    private String username;

    /**
     * 用户密码
     */
    private String password;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 安全秘钥key
     */
    private String secretKey;

    /**
     * 过期日期
     */
    private Date expirDate;

    /**
     * 是否启用
     */
    private boolean enable;

    /**
     * 用户描述
     */
    private String desc;

    /**
     * 是否管理员
     */
    private boolean admin;

    /**
     * The audit fields are plain values that callers fill in; nothing in this class sets or
     * updates them.
     */
    private String createUser;

    private String updateUser;

    private Date createDate;

    private Date updateDate;

    /**
     * Stays null until set, and the getter returns this same list reference rather than a copy.
     */
    private List<Role> roles;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored value exactly as it was set; this class does no encoding of its own.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The flag is a primitive, so it reads false until a caller sets it.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Null until set; nothing in this class compares it with the current time.
     */
    public Date getExpirDate() {
        return expirDate;
    }

    public void setExpirDate(Date expirDate) {
        this.expirDate = expirDate;
    }

    /**
     * The flag is a primitive, so a new user reads as non-admin until a caller sets it.
     */
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
