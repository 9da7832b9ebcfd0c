/*
 * Sets the operations on authority records that link a role to a menu with an int auth value, and
 * exposes one shared instance as ins.
 */
package com.dradador.report.core.database.manager.authority;

import com.dradador.report.core.database.model.Authority;

public interface AuthorityManager {
    AuthorityManager ins = new AuthorityManagerImpl();

    AuthorityQuery createQuery();

    Authority get(long authorityId);

    Authority get(long menuId, long roleId);

    void add(Authority authority);

    void delete(long authorityId);

    void updateAuth(long authorityId, int auth);

    void deleteByRole(long roleId);
}
