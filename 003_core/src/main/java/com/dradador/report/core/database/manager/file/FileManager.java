/*
 * Declares persistence for a tree of report directories and files: browsing, creating, renaming,
 * moving and deleting entries, reading content, and tracking status and check-out locks. Callers
 * reach the one shared implementation through ins.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.FileDeploy;

import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileStatus;
import com.dradador.report.core.database.model.FileType;

import java.util.List;

public interface FileManager {

    /**
     * Interface fields are static and final, so this FileManagerImpl is created once, when the
     * interface is initialized, and all callers share it.
     */
    FileManager ins = new FileManagerImpl();

    /**
     * Parent id of top-level entries; loadFiles gives its in-memory root this id.
     */
    long ROOT_FILE_ID = 0L;

    FileQuery createQuery();

    String loadContent(long fileId);

    void changeStatus(long fileId, FileStatus status, String user);

    List<File> loadChildren(long parentId, String... userNames);

    /**
     * 已发布的文件
     */
    List<FileDeploy> loadDeployedFiles(String tenantId);

    void changeFileName(long fileId, String name);

    File addFile(long parentId, String name, String createUser, String content, FileType type);

    void updateFile(long fileId, String content, String checkout);

    File addDir(long parentId, String name, String createUser);

    File loadFile(long id);

    File loadDir(long dirId);

    void deleteFile(long id);

    void deleteDir(long id);

    void changeDirName(long dirId, String name);

    boolean checkFileExist(long packageId, String name, String createUser);

    boolean checkDirExist(long parentDir, String folderName, String createUser);

    File loadFiles(String... userNames);

    void changeFileParent(long id, long parentId);

    void changeDirParent(long id, long parentId);

    void lock(long id, String user);

    void unlock(long id, String nextVersion, String user);
}
