/*
 * Buffers log records in a bounded in-memory queue. It also creates login, operation and file log
 * records prefilled from the current request: client IP, User-Agent, and the logged-in user or an
 * "Anomymous" placeholder. The get methods read RequestHolder, so they need a thread that has a
 * current request.
 */
package com.dradador.report.console.admin.log;

import com.dradador.report.console.RequestHolder;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.Log;
import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.OperationLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogServiceImpl implements LogService {

    /**
     * Holds up to 100000 records. put blocks while the queue is full, and poll returns null when
     * it is empty.
     */
    private BlockingQueue<Log> queue = new LinkedBlockingQueue<>(100000);

    @Override
    public Log pollLog() {
        return queue.poll();
    }

    @Override
    public void putLog(Log log) throws InterruptedException {
        queue.put(log);
    }

    @Override
    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    /**
     * With no logged-in user, both id and name become "Anomymous". LogWorker compares against this
     * exact spelling to skip user lookup, so both places must change together.
     */
    private void fillLogInfo(Log log) {
        log.setIp(IPUtils.getIpAddress(RequestHolder.getRequest()));
        log.setUserAgent(RequestHolder.getRequest().getHeader("User-Agent"));

        if (SecurityUtils.getLoginUser(RequestHolder.getRequest()) != null) {
            log.setUserId(SecurityUtils.getLoginUsername(RequestHolder.getRequest()));
            log.setUsername(SecurityUtils.getLoginUser(RequestHolder.getRequest()).getDesc());
        } else {
            log.setUserId("Anomymous");
            log.setUsername("Anomymous");
        }
    }

    @Override
    public OperationLog getOperationLog() {
        OperationLog operationLog = new OperationLog();
        fillLogInfo(operationLog);

        return operationLog;
    }

    @Override
    public LoginLog getLoginLog() {
        LoginLog loginLog = new LoginLog();
        fillLogInfo(loginLog);

        return loginLog;
    }

    @Override
    public FileLog getFileLog() {
        FileLog fileLog = new FileLog();

        fillLogInfo(fileLog);
        return fileLog;
    }
}
