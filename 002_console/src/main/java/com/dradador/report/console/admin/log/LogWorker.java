/*
 * Drains the shared log queue on a background schedule and stores each record through the manager
 * for its type. Each init call creates a new two-thread scheduled executor that runs immediately
 * and then every 40 ms. A run takes at most 200 records, so throughput peaks near 25 runs × 200 =
 * 5000 records per second when runs finish in time. Login logs get the username of the stored user
 * when it is found. File logs get the file's name, or the id as text.
 */
package com.dradador.report.console.admin.log;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.log.FileLogManager;
import com.dradador.report.core.database.manager.log.LoginLogManager;
import com.dradador.report.core.database.manager.log.OperationLogManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.Log;
import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.OperationLog;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.serivce.user.UserServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogWorker {
    public static void init() {
        ScheduledThreadPoolExecutor job = new ScheduledThreadPoolExecutor(2);

        job.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching every exception keeps the periodic task scheduled, because an exception
                // escaping run would stop later runs. Records already polled in a failing run are
                // not stored.
                try {
                    List<Log> logs = new ArrayList<>();

                    int i = 0;

                    // The 200-record cap bounds one run's work; anything left waits for the next
                    // run.
                    while (!LogService.ins.isQueueEmpty() && i < 200) {
                        logs.add(LogService.ins.pollLog());
                        i++;
                    }

                    if (logs != null && !logs.isEmpty()) {
                        // Records that are not LoginLog, OperationLog or FileLog are polled and
                        // then dropped.
                        for (Log log : logs) {
                            if (log instanceof LoginLog) {
                                // Anonymous logins skip the user lookup and keep the placeholder
                                // name. For others, the name set from the session is replaced only
                                // when the user is found.
                                if (!"Anomymous".equals(log.getUserId())) {
                                    User user = UserServiceManager.getUserService().get(log.getUserId());
                                    if (user != null) {
                                        log.setUsername(user.getUsername());
                                    }
                                }

                                LoginLogManager.ins.add((LoginLog) log);
                            } else if (log instanceof OperationLog) {
                                OperationLog operationLog = (OperationLog) log;
                                OperationLogManager.ins.add(operationLog);
                            } else if (log instanceof FileLog) {
                                FileLog fileLog = (FileLog) log;
                                // If no file is found, the name falls back to the decimal id, so
                                // id 42 is stored as "42".
                                File file = FileManager.ins.loadFile(fileLog.getFileId());
                                if (file != null) {
                                    fileLog.setFileName(file.getName());
                                } else {
                                    fileLog.setFileName(Long.toString(fileLog.getFileId()));
                                }

                                FileLogManager.ins.add(fileLog);
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 0, 40, TimeUnit.MILLISECONDS);
    }
}
