/*
 * Holds one role record as a plain mutable bean: its numeric id, name, enable flag, description,
 * audit fields for who created and last changed it and when, and the users attached to it. Because
 * of the Jackson annotation, unknown JSON properties are ignored when input is bound into it, so
 * extra fields do not make deserialization fail.
 */
package com.dradador.report.core.database.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 角色
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {

    /**
     * 角色编号
     */
    private long id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 是否启用
     */
    private boolean enable;

    /**
     * 角色描述
     */
    private String desc;

    /**
     * The audit fields are plain values that callers fill in; nothing in this class sets or
     * updates them.
     */
    private String createUser;

    private String updateUser;

    private Date createDate;

    private Date updateDate;

    /**
     * Stays null until a caller sets it, and the getter returns this same list reference, so
     * changes made through it show up in this role.
     */
    private List<User> users;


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

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
