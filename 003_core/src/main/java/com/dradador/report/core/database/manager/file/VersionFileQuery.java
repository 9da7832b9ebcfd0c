/*
 * Declares a chained query over version files. Each criterion method returns the query so calls
 * can be combined, and list or paging runs it, as in fileId(id).version(v).list().
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.VersionFile;

import java.util.List;

public interface VersionFileQuery {
    VersionFileQuery id(long id);

    VersionFileQuery fileId(long fileId);

    VersionFileQuery version(String version);

    VersionFileQuery nameLike(String name);

    VersionFileQuery versionLike(String version);

    VersionFileQuery noteLike(String note);

    List<VersionFile> list();

    Page<VersionFile> paging(int currentPage, int pageSize);
}
