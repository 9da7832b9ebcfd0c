/*
 * Defines a fluent filter over shares in which each setter narrows the result by one column and
 * returns the query; list or page then runs it.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.Page;

import java.util.List;

public interface FileShareQuery {
    FileShareQuery id(String id);

    FileShareQuery fileId(Long fileId);

    FileShareQuery createUser(String createUser);

    List<FileShare> list();

    void page(Page<FileShare> page);
}
