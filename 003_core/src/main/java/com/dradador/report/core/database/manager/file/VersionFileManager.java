/*
 * Declares version-file storage operations, reached through the shared ins instance. They load a
 * version by id or by file and version, list a file's versions, save a version, delete all of a
 * file's versions and start a query.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.VersionFile;

import java.util.List;

public interface VersionFileManager {
    VersionFileManager ins = new VersionFileManagerImpl();

    VersionFile loadFile(long id);

    String loadFileContent(long id);
    String loadFileContent(long fileId, String version);

    List<VersionFile> loadFiles(long fileId);

    VersionFile loadFile(long fileId, String version);

    void saveFile(VersionFile file);

    void deleteByFileId(long fileId);

    VersionFileQuery newQuery();
}
