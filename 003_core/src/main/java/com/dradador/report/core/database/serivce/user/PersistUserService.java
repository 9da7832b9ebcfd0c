package com.dradador.report.core.database.serivce.user;

import com.dradador.report.core.database.model.User;

public interface PersistUserService extends UserService {

    /**
     * 新增用户
     *
     * @param user User实体
     */
    void add(User user);

    /**
     * 更新用户信息
     *
     * @param user User实体
     */
    void update(User user);

    /**
     * 删除用户
     *
     * @param userName 用户账号
     */
    void remove(String userName);

    /**
     * 启用/禁用用户
     *
     * @param userName 用户账号
     * @param status   true 启用 false 禁用
     */
    void enable(String userName, String enableBy, boolean status);

    /**
     * 修改邮箱账号
     *
     * @param userName 用户账号
     * @param email    邮箱账号
     */
    void changeEmail(String userName, String email);

    /**
     * 修改登录密码
     *
     * @param userName    用户账号
     * @param oldPassword 原始密码
     * @param newPassword 新密码
     */
    void changePassword(String userName, String oldPassword, String newPassword);
}
