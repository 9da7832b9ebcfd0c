/*
 * Chainable filters for file log entries, each returning a FileLogQuery, followed by paging or
 * list to run them; details fetches one entry's parameters and logs by ID.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.Page;

import java.util.Date;
import java.util.List;

public interface FileLogQuery {
    FileLogQuery user(String userId);
    FileLogQuery ip(String ip);
    FileLogQuery fileId(Long fileId);
    FileLogQuery fileNameLike(String fileLike);
    FileLogQuery orderTime();
    FileLogQuery dateBegin(Date dateBegin);
    FileLogQuery dateEnd(Date dateEnd);

    Page<FileLog> paging(int pageNo, int pageSize);
    List<FileLog> list();

    FileLog details(Long id);

}
