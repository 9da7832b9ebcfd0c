/*
 * Keeps the login in the HTTP session. login validates the credentials through the user service,
 * copies the account's role ids and flags into a DefaultUser and stores it under one session key.
 * getLoginUser reads that object back and logout removes it.
 */
package com.dradador.report.console.security.provider;

import com.dradador.report.console.security.entity.DefaultUser;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.serivce.user.UserServiceManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DefaultSecurityProvider implements SecurityProvider {

    /**
     * Session attribute name under which the logged-in user is kept; all three methods use it.
     */
    private static final String LOGIN_USER_KEY = "_baskreport_login_user";

    @Override
    public User getLoginUser(HttpServletRequest request) {
        Object obj = request.getSession().getAttribute(LOGIN_USER_KEY);
        if (obj != null) {
            return (User) obj;
        }

        // No stored user means nobody has logged in on this session, or the login was removed by
        // logout.
        return null;
    }

    @Override
    public void login(HttpServletRequest request, String username, String password) {
        com.dradador.report.core.database.model.User user = UserServiceManager.getUserService().validate(username, password);

        List<Role> roles = user.getRoles();
        List<Long> roleIds = new ArrayList<>();
        // An account whose role list is null yields an empty id list instead of null.
        if (roles != null) {
            for (Role role : roles) {
                roleIds.add(role.getId());
            }
        }

        // The login name becomes the user's name, and the account's stored username becomes its
        // description.
        DefaultUser u = new DefaultUser(username, user.getUsername(), user.isEnable(), user.isAdmin(), roleIds);
        request.getSession().setAttribute(LOGIN_USER_KEY, u);
    }

    @Override
    public void logout(HttpServletRequest request) {
        request.getSession().removeAttribute(LOGIN_USER_KEY);
    }
}
