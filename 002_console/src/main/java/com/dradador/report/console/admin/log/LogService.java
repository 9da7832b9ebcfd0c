/*
 * Defines how log records are created and queued. Producers get records stamped with request
 * details and put them on a queue, and a consumer polls them off. ins holds a shared
 * LogServiceImpl instance.
 */
package com.dradador.report.console.admin.log;

import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.Log;
import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.OperationLog;

public interface LogService {
    LogService ins = new LogServiceImpl();

    Log pollLog();

    void putLog(Log log) throws InterruptedException;

    boolean isQueueEmpty();

    OperationLog getOperationLog();

    FileLog getFileLog();

    LoginLog getLoginLog();
}
