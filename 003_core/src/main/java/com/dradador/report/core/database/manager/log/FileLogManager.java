/*
 * Declares adding, per-file deleting and querying of file log rows, with ins as a shared instance.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.FileLog;

/**
 * 报表历史操作
 */
public interface FileLogManager {

    FileLogManager ins = new FileLogManagerImpl();

    void add(FileLog fileLog);

    void removeByFile(Long fileId);

    FileLogQuery newQuery();
}
