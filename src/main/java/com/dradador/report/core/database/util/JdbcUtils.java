package com.dradador.report.core.database.util;

import com.dradador.report.core.config.ConfigManager;
import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.dialect.Dialect;
import com.dradador.report.core.config.manager.DBConfigManager;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * 存储库(报表数据库)的连接与SQL工具。
 * getConnection() 取当前线程共用的连接(事务方法与其中调用的管理器共用一个连接),
 * 按取用次数计数,最后一次 closeConnection 时才真正关闭;getConnection(true) 取一个独立的新连接。
 */
public class JdbcUtils {
    private static final ThreadLocal<Connection> threadConnection = new ThreadLocal<>();
    private static final ThreadLocal<Integer> threadCount = new ThreadLocal<>();

    private static DBConfigManager getConfigManager() {
        ConfigManager manager = BootstrapManager.getConfigManager();
        if (!(manager instanceof DBConfigManager)) {
            throw new BaskException("BaskReport is not set up, the store database is not available.");
        }
        return (DBConfigManager) manager;
    }

    private static Connection newConnection() {
        try {
            return getConfigManager().getConnection();
        } catch (SQLException ex) {
            throw new BaskException(ex);
        }
    }

    /**
     * 当前线程共用的存储库连接
     */
    public static Connection getConnection() {
        Connection conn = threadConnection.get();
        try {
            if (conn != null && !conn.isClosed()) {
                threadCount.set(threadCount.get() + 1);
                return conn;
            }
        } catch (SQLException ex) {
            throw new BaskException(ex);
        }
        conn = newConnection();
        threadConnection.set(conn);
        threadCount.set(1);
        return conn;
    }

    /**
     * @param newConnection true 时取一个不与当前线程共用的新连接
     */
    public static Connection getConnection(boolean newConnection) {
        return newConnection ? newConnection() : getConnection();
    }

    public static void closeConnection(Connection conn) {
        closeConnection(conn, false);
    }

    /**
     * @param force true 时立即关闭连接(即使是当前线程共用的连接)
     */
    public static void closeConnection(Connection conn, boolean force) {
        if (conn == null) {
            return;
        }
        if (conn == threadConnection.get()) {
            int count = threadCount.get() - 1;
            if (count > 0 && !force) {
                threadCount.set(count);
                return;
            }
            threadConnection.remove();
            threadCount.remove();
        }
        try {
            conn.close();
        } catch (SQLException ex) {
            throw new BaskException(ex);
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ex) {
                throw new BaskException(ex);
            }
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                throw new BaskException(ex);
            }
        }
    }

    private static Dialect getDialect() {
        DBConfigManager manager = getConfigManager();
        if (manager.getDialect() == null) {
            closeConnection(getConnection());
        }
        return manager.getDialect();
    }

    /**
     * 按存储库方言生成分页SQL
     */
    public static String getPageSql(String sql, int startRow, int pageSize) {
        return getDialect().getLimitString(sql, startRow, pageSize);
    }

    public static String getCountSql(String sql) {
        return getDialect().getCountSql(sql);
    }

    /**
     * 将命名参数(:name)替换为 ?
     */
    public static String getOriginSql(String sql) {
        return getDialect().getOriginSql(sql);
    }

    public static void fillPreparedStatementParameters(List<Object> params, PreparedStatement statement) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i);
            if (value instanceof Date && !(value instanceof Timestamp)) {
                statement.setTimestamp(i + 1, new Timestamp(((Date) value).getTime()));
            } else {
                statement.setObject(i + 1, value);
            }
        }
    }
}
