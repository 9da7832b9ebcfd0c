/*
 * Declares adding operation log entries, deleting all entries of a user and creating queries; ins
 * holds a shared OperationLogManagerImpl.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.OperationLog;

/**
 * 报表操作日志
 */
public interface OperationLogManager {

    OperationLogManager ins = new OperationLogManagerImpl();

    void add(OperationLog operationLog);

    void removeByUserId(String userId);

    OperationLogQuery newQuery();
}
