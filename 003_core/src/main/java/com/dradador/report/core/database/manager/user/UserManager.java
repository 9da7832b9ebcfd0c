/*
 * Declares the user account operations: role lookup, a paged search of users outside a role,
 * create, update, remove, the enable flag, email and password changes, and a fluent UserQuery for
 * reads. ins is the shared UserManagerImpl instance.
 */
package com.dradador.report.core.database.manager.user;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;

import java.util.List;

public interface UserManager {
    public final static UserManager ins = new UserManagerImpl();

    public List<Role> getUserRoles(long userId);

    public void getUnSelectUsers(User user, Page<User> page, long roleId);

    public void add(User user);

    public void update(User user);

    public void remove(String id);

    public void enable(String id,String self, boolean enable);

    public User get(String account);

    public void changeEmail(String id, String email);

    public void changePassword(String id, String self, String password);

    public UserQuery newQuery();
}
