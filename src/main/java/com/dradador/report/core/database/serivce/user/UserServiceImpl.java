package com.dradador.report.core.database.serivce.user;

import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.manager.user.UserManager;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;

/**
 * 基于存储库(BASK_REPORT_USER)的用户服务
 */
public class UserServiceImpl implements PersistUserService {

    @Override
    public User validate(String userName, String password) {
        if (StringUtils.isBlank(userName)) {
            throw new InfoException("请输入用户名!");
        }
        User user = UserManager.ins.get(userName);
        if (user == null || password == null || !password.equals(user.getPassword())) {
            throw new InfoException("用户名或密码错误!");
        }
        if (!user.isEnable()) {
            throw new InfoException("用户[" + userName + "]已被禁用!");
        }
        user.setRoles(RoleManager.ins.getUserRoles(userName));
        return user;
    }

    @Override
    public User get(String userName) {
        return UserManager.ins.get(userName);
    }

    @Override
    public void add(User user) {
        UserManager.ins.add(user);
    }

    @Override
    public void update(User user) {
        UserManager.ins.update(user);
    }

    @Override
    public void remove(String userName) {
        RoleManager.ins.removeUserRoles(userName);
        UserManager.ins.remove(userName);
    }

    @Override
    public void enable(String userName, String enableBy, boolean status) {
        UserManager.ins.enable(userName, enableBy, status);
    }

    @Override
    public void changeEmail(String userName, String email) {
        UserManager.ins.changeEmail(userName, email);
    }

    @Override
    public void changePassword(String userName, String oldPassword, String newPassword) {
        User user = UserManager.ins.get(userName);
        if (user == null || oldPassword == null || !oldPassword.equals(user.getPassword())) {
            throw new InfoException("原密码错误!");
        }
        UserManager.ins.changePassword(userName, userName, newPassword);
    }
}
