/*
 * Reserves a block of identifiers from a counter row in BASK_REPORT_PROPERTY. It reads the current
 * value under a row lock, writes back that value plus the block size, commits, and returns the
 * value it read. The platform name is looked up once, cached, and used to choose how the query
 * locks the row.
 */
package com.dradador.report.core.database.util;

import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.manager.DBConfigManager;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AcquireDbidAction {

    private static final String DBID_KEY = "dbid";

    private static String platform = null;

    private static String getPlatform() {
        if (StringUtils.isEmpty(platform)) {
            platform = ((DBConfigManager) BootstrapManager.getConfigManager()).getPlatform();
        }
        return platform;
    }

    public static Long execute(String prePrefix, int cubage) {
        Connection conn = JdbcUtils.getConnection(true);
        long dbid = 0;
        boolean autoCommit = true;
        try {
            autoCommit = conn.getAutoCommit();
            // Turning auto-commit off keeps the row lock taken by the select until commit, so two
            // callers cannot read the same value.
            conn.setAutoCommit(false);
            String dbid_key = DBID_KEY;
            // With prefix "order" the key becomes "order.dbid"; a null or empty prefix uses plain
            // "dbid".
            if (!StringUtils.isEmpty(prePrefix)) {
                dbid_key = prePrefix + "." + DBID_KEY;
            }
            String sql = "select VALUE_ " + "from BASK_REPORT_PROPERTY where KEY_=?";
            String platform = getPlatform();
            if ("sqlite".equals(platform)) {
                //SQLITE不支持select for update
            } else {
                sql += " for update";
            }
            // SQL Server replaces the whole statement, dropping the "for update" added above, and
            // locks with a ROWLOCK hint instead.
            if ("sqlserver".equalsIgnoreCase(platform)) {
                //SQLSERVER使用行锁
                sql = "select VALUE_ from BASK_REPORT_PROPERTY with (ROWLOCK) where KEY_=?";
            }
            PreparedStatement pst = conn.prepareStatement(sql);
            pst.setString(1, dbid_key);
            ResultSet resultSet = pst.executeQuery();
            // If no row matches, dbid stays 0 and the update below changes nothing, so 0 is
            // returned.
            if (resultSet.next()) {
                dbid = Long.parseLong(resultSet.getString(1));
            }
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(pst);
            pst = conn.prepareStatement("update BASK_REPORT_PROPERTY " + "set VALUE_=? " + "where KEY_=?");
            // Example: a stored 100 with cubage 20 stores 120 and returns 100, leaving 100 to 119
            // for the caller.
            pst.setString(1, Long.toString((dbid + cubage)));
            pst.setString(2, dbid_key);
            pst.executeUpdate();
            JdbcUtils.closeStatement(pst);
            conn.commit();
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                conn.rollback();
            } catch (SQLException e1) {
                throw new BaskException(e1);
            }
            throw new BaskException(e);
        } finally {
            try {
                // Auto-commit goes back to its original setting before the connection is closed.
                conn.setAutoCommit(autoCommit);
                JdbcUtils.closeConnection(conn, true);
            } catch (SQLException e) {
                JdbcUtils.closeConnection(conn, true);
                throw new InfoException(ErrorCode.IDGeneratorError.getCode(),
                        String.format("主键[%s]生成错误!", prePrefix));
            }
        }
        return dbid;
    }
}
