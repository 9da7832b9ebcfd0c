/*
 * Declares adding login log entries, deleting a user's entries and creating queries over them; ins
 * is a shared LoginLogManagerImpl.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.LoginLog;

/**
 * 报表登录日志
 */
public interface LoginLogManager {

    LoginLogManager ins = new LoginLogManagerImpl();

    void add(LoginLog loginLog);

    void removeByUser(String userId);

    LoginLogQuery newQuery();
}
