/*
 * Declares a chainable filter builder for deployments: each setter narrows the query and returns
 * the builder, then list returns all matches or page fills one page.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;

import java.util.List;

public interface FileDeployQuery {
    FileDeployQuery id(Long id);

    FileDeployQuery version(String version);

    FileDeployQuery applyId(Long applyId);

    FileDeployQuery fileId(Long fileId);

    FileDeployQuery fileNameLike(String fileNameLike);

    FileDeployQuery fileType(FileType fileType);

    List<FileDeploy> list();

    void page(Page<FileDeploy> page);
}
