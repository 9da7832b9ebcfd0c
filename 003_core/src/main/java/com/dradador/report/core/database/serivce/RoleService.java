/*
 * Declares role creation, editing, enabling and removal, and the links between users and roles.
 * The shared instance ins is a RoleServiceImpl.
 */
package com.dradador.report.core.database.serivce;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.serivce.impl.RoleServiceImpl;

import java.util.List;

public interface RoleService {

    RoleService ins = new RoleServiceImpl();

    /**
     * This returns void, so any result can only reach the caller through the Page or Role objects
     * passed in.
     */
    void getRoles(Role role, Page<Role> page);

    void insertRole(Role role);

    void updateRole(Role role);

    void deleteRole(Long id);

    void enable(Long id, boolean enable);

    List<Role> getUserRoles(String userId);

    void addUserRole(String userId, long roleId);

    void removeUserRole(String userId, long roleId);

    /**
     * In these link methods user ids are Strings and role ids are longs.
     */
    void getUnSelectUsers(User entity, Page<User> page, long roleId);

    void getUnSelectRoles(Role entity, Page<Role> page, String userId);

    List<User> getRoleUsers(long roleId);
}
