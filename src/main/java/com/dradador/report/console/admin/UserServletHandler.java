package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.manager.user.UserManager;
import com.dradador.report.core.database.manager.user.UserQuery;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户管理(/baskreport/user 页面及其方法): 管理员增删改、启用/禁用用户; 登录用户修改自己的密码和邮箱
 */
public class UserServletHandler extends BaseServletHandler {
    public static final String URL = "/user";

    public void page(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String account = request.getParameter("account");
        String username = request.getParameter("username");

        UserQuery query = UserManager.ins.newQuery();
        if (StringUtils.isNotBlank(account)) {
            query.idLike(account);
        }
        if (StringUtils.isNotBlank(username)) {
            query.nameLike(username);
        }

        String pageNumber = request.getParameter("pageNumber");
        String pageSize = request.getParameter("pageSize");
        Page<User> page = query.paging(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));
        for (User user : page.getData()) {
            user.setPassword(null);
        }

        writeObjectToJson(response, page);
    }

    @Transactional
    @AdminAuthorization
    public void add(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = getObjectMapper().readValue(request.getParameter("user"), User.class);
        if (StringUtils.isBlank(user.getAccount())) {
            throw new InfoException("用户账号不能为空!");
        }
        if (UserManager.ins.get(user.getAccount()) != null) {
            throw new InfoException("用户【" + user.getAccount() + "】已存在!");
        }

        user.setCreateUser(SecurityUtils.getLoginUsername(request));
        UserManager.ins.add(user);
        SystemLogUtils.addOperationLog(Module.user.name(), "add", user.getAccount(),
                "新增用户[" + user.getAccount() + "," + user.getUsername() + "]");

        user.setPassword(null);
        writeObjectToJson(response, user);
    }

    @Transactional
    @AdminAuthorization
    public void update(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = getObjectMapper().readValue(request.getParameter("user"), User.class);

        user.setUpdateUser(SecurityUtils.getLoginUsername(request));
        UserManager.ins.update(user);
        SystemLogUtils.addOperationLog(Module.user.name(), "update", user.getAccount(),
                "更新用户[" + user.getAccount() + "," + user.getUsername() + "]信息");

        user.setPassword(null);
        writeObjectToJson(response, user);
    }

    @Transactional
    @AdminAuthorization
    public void remove(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String account = request.getParameter("account");

        RoleManager.ins.removeUserRoles(account);
        UserManager.ins.remove(account);
        SystemLogUtils.addOperationLog(Module.user.name(), "remove", account, "删除用户[" + account + "]");
    }

    @Transactional
    @AdminAuthorization
    public void enable(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String account = request.getParameter("account");
        boolean enable = Boolean.parseBoolean(request.getParameter("enable"));

        UserManager.ins.enable(account, SecurityUtils.getLoginUsername(request), enable);
        SystemLogUtils.addOperationLog(Module.user.name(), enable ? "enable" : "disable", account,
                (enable ? "启用" : "禁用") + "用户[" + account + "]");
    }

    @Transactional
    public void changePassword(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String self = SecurityUtils.getLoginUsername(request);
        String account = targetAccount(request, self);
        String password = request.getParameter("password");
        if (StringUtils.isBlank(password)) {
            throw new InfoException("密码不能为空!");
        }

        UserManager.ins.changePassword(account, self, password);
        SystemLogUtils.addOperationLog(Module.user.name(), "changePassword", account, "修改用户[" + account + "]密码");
    }

    @Transactional
    public void changeEmail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String self = SecurityUtils.getLoginUsername(request);
        String account = targetAccount(request, self);

        UserManager.ins.changeEmail(account, request.getParameter("email"));
        SystemLogUtils.addOperationLog(Module.user.name(), "changeEmail", account, "修改用户[" + account + "]邮箱");
    }

    /**
     * 管理员可指定账号, 其他用户只能修改自己
     */
    private String targetAccount(HttpServletRequest request, String self) {
        String account = request.getParameter("account");
        if (StringUtils.isBlank(account) || account.equals(self)) {
            return self;
        }
        if (!SecurityUtils.isAdmin(request)) {
            throw new InfoException("只能修改自己的信息!");
        }
        return account;
    }

    @Override
    public String url() {
        return URL;
    }
}
