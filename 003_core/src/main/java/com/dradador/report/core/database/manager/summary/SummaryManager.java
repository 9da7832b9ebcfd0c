/*
 * Counts the distinct files that have at least one share record, either across all files or only
 * those of one FileType. Each call gets a connection from JdbcUtils and closes it in the finally
 * block, and any failure is rethrown wrapped in BaskException.
 */
package com.dradador.report.core.database.manager.summary;

import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SummaryManager {
    public static long fileShareCount(FileType type) {
        long result = 0;
        Connection connection = JdbcUtils.getConnection();
        try {
            String sql1 = "SELECT count(distinct FILE_ID_) as RECORD_COUNT_ FROM BASK_REPORT_FILE_SHARE";
            String sql2 = "SELECT count(distinct BASK_REPORT_FILE_SHARE.FILE_ID_) as RECORD_COUNT_ FROM BASK_REPORT_FILE_SHARE" +
                    " LEFT JOIN BASK_REPORT_FILE ON BASK_REPORT_FILE_SHARE.FILE_ID_=BASK_REPORT_FILE.ID_ WHERE BASK_REPORT_FILE.TYPE_=?";
            PreparedStatement statement = null;
            // A null type counts every shared file. Otherwise the join filters on the enum's
            // name() text, so stored TYPE_ values must match the constant names.
            if (type == null) {
                statement = connection.prepareStatement(sql1);
            } else {
                statement = connection.prepareStatement(sql2);
                statement.setString(1, type.name());
            }
            ResultSet resultSet = statement.executeQuery();
            // The count query returns one row, and result stays 0 if no row arrives.
            while (resultSet.next()) {
                result = resultSet.getLong(1);
            }
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement);
            return result;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
