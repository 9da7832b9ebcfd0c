/*
 * Declares the share operations: creating, fetching and deleting share records, granting and
 * revoking per-user access rows for a share, purging expired shares, and building filtered queries
 * over both kinds of row. Callers reach it through the shared ins instance.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileShareAuth;
import com.dradador.report.core.database.model.UserType;

public interface FileShareManager {
    /**
     * Single shared instance backed by the JDBC implementation, which keeps no fields of its own.
     */
    FileShareManager ins = new FileShareManagerImpl();

    /**************
     * FileShare *
     **************/

    void add(FileShare fileShare);

    void delete(String id);

    void deleteByFile(long fileId);

    FileShare get(String id);

    /******************
     * FileShareAuth *
     ******************/

    void addFileAuth(FileShareAuth fileShareAuth);

    void deleteAuthById(String shareId);

    void deleteAuth(long id);

    void deleteAuth(String shareId, String userId, UserType userType);

    void clearExpiredInfo();


    /**************
     * Query *
     **************/
    FileShareQuery createQuery();

    FileShareUserQuery createUserQuery();
}
