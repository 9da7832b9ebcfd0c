/*
 * Declares deleting a single file or a whole folder, and recording that a user opened a file. The
 * shared instance ins is a FileServiceImpl.
 */
package com.dradador.report.core.database.serivce.file;

import com.dradador.report.core.database.model.BaskFile;

import com.dradador.report.core.database.model.File;

public interface FileService {

    FileService ins = new FileServiceImpl();

    /**
     * 删除文件
     */
    void deleteFile(File file);

    /**
     * 删除文件夹
     */
    void deleteDir(File dir);

    /**
     * 记录用户最近打开的文件
     */
    void updateRecent(BaskFile file, String userId);
}
