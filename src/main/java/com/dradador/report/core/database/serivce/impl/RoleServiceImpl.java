package com.dradador.report.core.database.serivce.impl;

import com.dradador.report.core.database.manager.role.RoleManager;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.serivce.RoleService;

import java.util.List;

public class RoleServiceImpl implements RoleService {

    @Override
    public void getRoles(Role role, Page<Role> page) {
        RoleManager.ins.getRoles(role, page);
    }

    @Override
    public void insertRole(Role role) {
        RoleManager.ins.insertRole(role);
    }

    @Override
    public void updateRole(Role role) {
        RoleManager.ins.updateRole(role);
    }

    @Override
    public void deleteRole(Long id) {
        RoleManager.ins.removeRoleUsers(id);
        RoleManager.ins.deleteRole(id);
    }

    @Override
    public void enable(Long id, boolean enable) {
        RoleManager.ins.enable(id, enable);
    }

    @Override
    public List<Role> getUserRoles(String userId) {
        return RoleManager.ins.getUserRoles(userId);
    }

    @Override
    public void addUserRole(String userId, long roleId) {
        RoleManager.ins.addUserRole(userId, roleId);
    }

    @Override
    public void removeUserRole(String userId, long roleId) {
        RoleManager.ins.removeUserRole(userId, roleId);
    }

    @Override
    public void getUnSelectUsers(User entity, Page<User> page, long roleId) {
        RoleManager.ins.getUnSelectUsers(entity, page, roleId);
    }

    @Override
    public void getUnSelectRoles(Role entity, Page<Role> page, String userId) {
        RoleManager.ins.getUnSelectRoles(entity, page, userId);
    }

    @Override
    public List<User> getRoleUsers(long roleId) {
        return RoleManager.ins.getRoleUsers(roleId);
    }
}
