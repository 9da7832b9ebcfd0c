/*
 * Fluent query over file deploy permissions. It can filter by id, deploy, user id and user type,
 * and returns either a full list or a filled page.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.UserType;

import java.util.List;

public interface FileDeployAuthQuery {

    FileDeployAuthQuery id(Long id);

    FileDeployAuthQuery deployId(Long deployId);

    FileDeployAuthQuery userId(String userId);

    FileDeployAuthQuery userType(UserType userType);

    List<FileDeployAuth> list();

    void page(Page<FileDeployAuth> page);
}
