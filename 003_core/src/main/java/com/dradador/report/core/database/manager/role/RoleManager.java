/*
 * Declares role data access: lookups, paged searches that fill the given Page instead of
 * returning, role create, update, delete and enable, and adding or removing user-role links.
 */
package com.dradador.report.core.database.manager.role;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;

import java.util.List;

public interface RoleManager {
	/**
	 * Shared instance; interface fields are implicitly public static final, so every caller uses
	 * this one RoleManagerImpl.
	 */
	RoleManager ins = new RoleManagerImpl();

	Role getRole(Long id);

	void getRoles(Role role, Page<Role> page);

	void getUnSelectUsers(User user, Page<User> page, long id);

	void getUnSelectRoles(Role role, Page<Role> page, String id);

	List<User> getRoleUsers(long id);

	void insertRole(Role role);

	void updateRole(Role role);

	void deleteRole(Long id);

	void enable(Long id, boolean enable);


	List<Role> getUserRoles(String id);

	void removeUserRoles(String id);

	void removeRoleUsers(long id);

	void removeUserRole(String userAccount, long roleId);
	void addUserRole(String userAccount, long roleId);
}
