/*
 * A fluent filter for authority records: each setter narrows the query and returns the same
 * object, and list runs it.
 */
package com.dradador.report.core.database.manager.authority;

import com.dradador.report.core.database.model.Authority;

import java.util.List;

public interface AuthorityQuery {

    AuthorityQuery id(Long authorityId);

    AuthorityQuery roleId(Long roleId);

    AuthorityQuery menuId(Long menuId);

    List<Authority> list();
}
