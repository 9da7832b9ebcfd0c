package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class LoginLogManagerImpl implements LoginLogManager {

    @Override
    public void add(LoginLog loginLog) {
        Connection connection = JdbcUtils.getConnection(true);
        try {
            loginLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
            long id = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_LOG_USERLOGIN);
            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_LOG_USERLOGIN" +
                    " (ID_, USER_ID_, USER_NAME_, IP_, USER_AGENT_, CREATE_DATE_)" +
                    " values (?, ?, ?, ?, ?, ?)");
            loginLog.setId(id);
            statement.setLong(1, loginLog.getId());
            statement.setString(2, loginLog.getUserId());
            statement.setString(3, loginLog.getUsername());
            statement.setString(4, loginLog.getIp());

            String userAgent = loginLog.getUserAgent();
            if (StringUtils.isNotBlank(userAgent) && userAgent.length() > 255) {
                userAgent = userAgent.substring(0, 255);
            }
            statement.setString(5, userAgent);
            statement.setTimestamp(6, new Timestamp(loginLog.getCreateDate().getTime()));
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection, true);
        }
    }

    @Override
    public void removeByUser(String userId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("delete FROM BASK_REPORT_LOG_USERLOGIN where USER_ID_=?");
            statement.setString(1, userId);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public LoginLogQuery newQuery() {
        return new LoginLogQueryImpl();
    }
}
