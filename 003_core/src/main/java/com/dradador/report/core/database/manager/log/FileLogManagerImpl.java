/*
 * Writes and deletes rows of the BASK_REPORT_LOG_FILE table over JDBC and hands out fresh
 * FileLogQueryImpl objects for reading. add stamps a creation time and a generated ID onto the
 * passed entry before inserting it. removeByFile deletes by file ID. Each method opens its own
 * connection through JdbcUtils, rethrows any failure as BaskException and closes the connection in
 * finally.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class FileLogManagerImpl implements FileLogManager {

    @Override
    public void add(FileLog fileLog) {
        Connection connection = JdbcUtils.getConnection(true);
        try {
            // The creation time is set on the passed object itself, so after the call the caller
            // holds the same CREATE_DATE_ that was stored.
            fileLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
            // The ID comes from IDGenerator for this table's type and is written back to fileLog,
            // so the caller can refer to the new row afterwards.
            long id = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_LOG_FILE);
            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_LOG_FILE" +
                    " (ID_, USER_ID_, USER_NAME_, FILE_ID_, FILE_NAME_, VERSION_, IN_PARAMS_, LOGS_, TIME_, IP_, USER_AGENT_, START_TIME_, END_TIME_, CREATE_DATE_)" +
                    " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            fileLog.setId(id);
            statement.setLong(1, fileLog.getId());
            statement.setString(2, fileLog.getUserId());
            statement.setString(3, fileLog.getUsername());
            statement.setLong(4, fileLog.getFileId());
            statement.setString(5, fileLog.getFileName());
            statement.setString(6, fileLog.getVersion());
            statement.setString(7, fileLog.getInParams());
            statement.setString(8, fileLog.getLogs());
            statement.setLong(9, fileLog.getTime());
            statement.setString(10, fileLog.getIp());

            String userAgent = fileLog.getUserAgent();
            // User agents longer than 255 characters are cut to their first 255, e.g. a
            // 300-character string keeps characters 0 to 254; null, blank or shorter values pass
            // through unchanged.
            if (StringUtils.isNotBlank(userAgent) && userAgent.length() > 255) {
                userAgent = userAgent.substring(0, 255);
            }
            statement.setString(11, userAgent);
            // Start and end times must be set: a null here throws before the insert and the error
            // surfaces as BaskException.
            statement.setTimestamp(12, new Timestamp(fileLog.getStartTime().getTime()));
            statement.setTimestamp(13, new Timestamp(fileLog.getEndTime().getTime()));
            statement.setTimestamp(14, new Timestamp(fileLog.getCreateDate().getTime()));
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection, true);
        }
    }

    @Override
    public void removeByFile(Long fileId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            // Removes every log entry of the file in one statement; a file with no entries deletes
            // nothing and is not an error.
            PreparedStatement statement = connection.prepareStatement("delete FROM BASK_REPORT_LOG_FILE where FILE_ID_=?");
            statement.setLong(1, fileId);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public FileLogQuery newQuery() {
        // Each call returns a new query with no filters set, so filter state is not carried over
        // between callers.
        return new FileLogQueryImpl();
    }
}
