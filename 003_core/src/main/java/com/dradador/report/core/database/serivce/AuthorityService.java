/*
 * Declares authority operations: listing and editing by role, a lookup of all grants keyed by
 * resource, and granting a deployed file to a user or role. The shared instance ins is an
 * AuthorityServiceImpl, created when the interface is initialised.
 */
package com.dradador.report.core.database.serivce;

import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.serivce.impl.AuthorityServiceImpl;

import java.util.List;
import java.util.Map;

public interface AuthorityService {

    AuthorityService ins = new AuthorityServiceImpl();

    List<Authority> listByRole(long roleId);

    void add(Authority authority);

    void delete(long authorityId);

    void deleteByRole(long roleId);

    Map<String, List<Authority>> list();

    FileDeployAuth assignFileAuth(String createUser, String userId, UserType userType, Long deployId);
}
