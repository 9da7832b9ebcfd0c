/*
 * Fluent filter builder for users: each setter returns the query itself, so criteria chain before
 * a final list() or paging(pageNo, pageSize) call.
 */
package com.dradador.report.core.database.manager.user;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.User;

import java.util.List;

public interface UserQuery {
    public UserQuery id(String account);

    public UserQuery idLike(String account);

    public UserQuery nameLike(String username);

    public UserQuery descLike(String desc);

    public List<User> list();

    public Page<User> paging(int pageNo, int pageSize);
}
