/*
 * Writes and deletes rows of the BASK_REPORT_LOG_OPERATION table through JDBC and returns new
 * OperationLogQueryImpl objects for reading. add stamps the creation time and a generated ID onto
 * the passed entry before inserting it, cutting long user agent and content text to 255
 * characters. removeByUserId deletes by exact user ID. Any failure is rethrown as BaskException
 * and the connection is closed in finally.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.OperationLog;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class OperationLogManagerImpl implements OperationLogManager {
    @Override
    public void add(OperationLog operationLog) {
        Connection connection = JdbcUtils.getConnection(true);
        try {
            // Setting the time on the entry itself lets the caller read back the stored
            // CREATE_DATE_.
            operationLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
            // The ID is drawn from the generator for this table's type and written back to
            // operationLog before binding.
            long id = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_LOG_OPERATION);
            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_LOG_OPERATION" +
                    " (ID_, USER_ID_, USER_NAME_, IP_, USER_AGENT_, CATEGORY_, ACTION_, ITEM_ID_, CONTENT_, CREATE_DATE_)" +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            operationLog.setId(id);
            statement.setLong(1, operationLog.getId());
            statement.setString(2, operationLog.getUserId());
            statement.setString(3, operationLog.getUsername());
            statement.setString(4, operationLog.getIp());

            String userAgent = operationLog.getUserAgent();
            // A user agent longer than 255 characters keeps only its first 255; null, blank or
            // shorter strings pass unchanged.
            if (StringUtils.isNotBlank(userAgent) && userAgent.length() > 255) {
                userAgent = userAgent.substring(0, 255);
            }
            statement.setString(5, userAgent);
            statement.setString(6, operationLog.getCategory());
            statement.setString(7, operationLog.getAction());
            statement.setString(8, operationLog.getItemId());
            String content = operationLog.getContent();
            // Content gets the same cut, e.g. 400 characters become the first 255; null or blank
            // content is stored as given.
            if (StringUtils.isNotBlank(content) && content.length() > 255) {
                content = content.substring(0, 255);
            }
            statement.setString(9, content);
            statement.setTimestamp(10, new Timestamp(operationLog.getCreateDate().getTime()));
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);

        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection, false);
        }
    }

    @Override
    public void removeByUserId(String userId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            // Exact match on USER_ID_; a user with no entries deletes nothing and raises no error.
            PreparedStatement statement = connection.prepareStatement("delete FROM BASK_REPORT_LOG_OPERATION where USER_ID_=?");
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
    public OperationLogQuery newQuery() {
        // Each call gives a fresh query, so filters do not carry over between callers.
        return new OperationLogQueryImpl();
    }
}
