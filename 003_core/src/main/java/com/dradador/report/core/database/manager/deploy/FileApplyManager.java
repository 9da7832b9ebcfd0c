package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.ApplyStatus;
import com.dradador.report.core.database.model.FileApply;
import com.dradador.report.core.database.model.FileApplyDetail;

/**
 * Declares storage for file applies and their detail rows. It covers adding, updating and deleting
 * applies and changing their status, adding and deleting details, and creating fresh query
 * builders. Shared access is through the ins instance.
 */
public interface FileApplyManager {
    static FileApplyManager ins = new FileApplyManagerImpl();

    FileApply get(final long id);

    void add(final FileApply pro);

    void update(final FileApply pro);

    void updateStatus(final  long id,final ApplyStatus status,final String updateUser);

    void delete(final long id);

    void addDetail(final FileApplyDetail pro);

    void deleteDetail(final long id);

    void deleteDetailById(final long applyId);

    FileApplyQuery createQuery();

    FileApplyDetailQuery createDetailQuery();
}
