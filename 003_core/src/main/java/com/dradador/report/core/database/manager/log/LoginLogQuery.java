/*
 * Chainable filters for login log entries by user ID in two forms, IP, username and a login date
 * range, ending in a paging call that returns one page.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.Page;

import java.util.Date;

public interface LoginLogQuery {
    LoginLogQuery userId(String userId);
    LoginLogQuery userIdLike(String userId);

    LoginLogQuery ip(String ip);
    LoginLogQuery username(String username);
    LoginLogQuery loginDateBegin(Date begin);
    LoginLogQuery loginDateEnd(Date end);
    Page<LoginLog> paging(int pageNo, int pageSize);
}
