/*
 * Fluent query over file apply detail rows, with an optional id filter.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileApplyDetail;

import java.util.List;

public interface FileApplyDetailQuery {
    FileApplyDetailQuery id(Long id);

    List<FileApplyDetail> list();
}
