/*
 * Defines a fluent filter over share access rows by share, user and user type; list returns every
 * match, and page fills one page and sets a total.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShareAuth;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.UserType;

import java.util.List;

public interface FileShareUserQuery {
    FileShareUserQuery shareId(String shareId);

    FileShareUserQuery userId(String userId);

    List<FileShareAuth> list();

    void page(Page<FileShareAuth> page);

    FileShareUserQuery userType(UserType userType);
}
