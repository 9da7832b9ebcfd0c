/*
 * Declares the write and lookup operations for file deployments and their per-user authorizations,
 * plus factories for new query builders.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.UserType;

public interface FileDeployManager {

    /**
     * Interface fields are implicitly public static final, so ins is one shared instance, while
     * each createQuery call returns a separate builder.
     */
    FileDeployManager ins = new FileDeployManagerImpl();

    void add(FileDeploy obj);

    void updateVersion(FileDeploy version);

    void delete(long deployId);

    FileDeploy get(long deployId);

    FileDeployAuth getAuth(long id);

    void updateFileAuth(FileDeployAuth obj);

    void addFileAuth(long deployId, FileDeployAuth obj);

    void deleteAuthById(long deployId);

    void deleteAuth(long id);

    void deleteAuth(long deployId, String userId, UserType userType);

    FileDeployQuery createQuery();

    FileDeployAuthQuery createAuthQuery();

}
