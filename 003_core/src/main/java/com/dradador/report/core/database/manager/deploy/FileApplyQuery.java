package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.ApplyStatus;
import com.dradador.report.core.database.model.FileApply;
import com.dradador.report.core.database.model.Page;

import java.util.List;

/**
 * Fluent query over file applies. It can filter by id, file, creator and status, and returns
 * either a full list or one page together with a total count.
 */
public interface FileApplyQuery {

    FileApplyQuery id(Long id);

    FileApplyQuery fileId(Long fileId);

    FileApplyQuery createUser(String createUser);

    FileApplyQuery applyStatus(ApplyStatus applyStatus);

    List<FileApply> list();

    void page(Page<FileApply> page);
}
