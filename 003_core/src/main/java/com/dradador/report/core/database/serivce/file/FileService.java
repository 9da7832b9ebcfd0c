package com.dradador.report.core.database.serivce.file;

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
}
