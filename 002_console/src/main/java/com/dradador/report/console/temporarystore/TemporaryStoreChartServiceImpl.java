/*
 * Persists per-user temporary chart content in a database table keyed by chart id and creator,
 * opening a new JDBC connection for each call. store writes the content with an expiry ten minutes
 * ahead, updating the existing row or inserting a new one. loadStore first purges expired rows and
 * then copies the matching row's content and expiry into the passed object. delete removes one
 * user's row for one chart, and within this class expired rows go only through clean.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 数据集内容临时存储服务
 */
public class TemporaryStoreChartServiceImpl implements TemporaryStoreChartService {

    /**
     * Protected constructor, so instances are created from this package or from subclasses.
     */
    protected TemporaryStoreChartServiceImpl() {
    }

    public void store(TemporaryStoreChartData data)
            throws Exception {
        // The caller must set content on data beforehand, because save reads it from there.
        this.save(data);
    }

    @Override
    public void delete(String chartId, String createUser) throws Exception {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            // Removes only this creator's row for the chart; other users' content for the same
            // chart stays.
            String deleteSql = "DELETE FROM " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=?";
            stat = conn.prepareStatement(deleteSql);
            stat.setString(1, chartId);
            stat.setString(2, createUser);
            stat.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    public void clean()
            throws Exception {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            String deleteSql = "DELETE FROM " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + " WHERE EXPIRY_DATE_<?";
            stat = conn.prepareStatement(deleteSql);
            // The cutoff comes from the current clock, so a row saved at time t with expiry t plus
            // ten minutes survives every clean run before then.
            stat.setDate(1, new java.sql.Date(System.currentTimeMillis()));
            stat.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    public TemporaryStoreChartData loadStore(TemporaryStoreChartData data)
            throws Exception {
        //加载数据之前会先检查是否存在过期数据，如果有则先清理
        this.clean();
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        ResultSet r = null;
        try {
            String querySql = "SELECT CONTENT_,EXPIRY_DATE_ FROM " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=?";
            stat = conn.prepareStatement(querySql);
            stat.setString(1, data.getChartId());
            stat.setString(2, data.getCreateUser());
            r = stat.executeQuery();
            // When no row matches, content and expiry keep their previous values, which are null
            // on a freshly constructed object, and the same object is returned.
            if (r.next()) {
                data.setContent(r.getString(1));
                data.setExpiresDate(r.getTimestamp(2));
            }
            return data;
        } finally {
            JdbcUtils.closeResultSet(r);
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    private void save(TemporaryStoreChartData data)
            throws Exception {
        String chartId = data.getChartId();
        String content = data.getContent();
        // Expiry is ten minutes after the call; for example, a save at minute 0 gives minute 10.
        // Every save, including an update, pushes the expiry forward again.
        int duration = 10;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.MINUTE, duration);
        java.util.Date date = cal.getTime();
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            // Existence is checked on the same connection, and then the row is either updated or
            // inserted, so repeated saves for one chart and creator reuse a single row.
            boolean exist = this.recordExists(data, conn);
            if (exist) {
                String updateSql = "UPDATE " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + " SET EXPIRY_DATE_=?,CONTENT_=? WHERE CHART_ID_=? AND CREATE_USER_=?";
                stat = conn.prepareStatement(updateSql);
                stat.setDate(1, new java.sql.Date(date.getTime()));
                stat.setString(2, content);
                stat.setString(3, data.getChartId());
                stat.setString(4, data.getCreateUser());
                stat.executeUpdate();
            } else {
                String insertSql = "INSERT INTO " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + "(ID_,CHART_ID_,CREATE_USER_,EXPIRY_DATE_,CONTENT_) " + "VALUES(?,?,?,?,?)";
                stat = conn.prepareStatement(insertSql);
                // New rows get a fresh primary key from the shared ID generator; lookups never use
                // it and go by chart id and creator.
                stat.setLong(1, IDGenerator.getInstance().nextId());
                stat.setString(2, chartId);
                stat.setString(3, data.getCreateUser());
                stat.setDate(4, new java.sql.Date(date.getTime()));
                stat.setString(5, content);
                stat.executeUpdate();
            }
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Counts the rows for the chart and creator on the caller's connection. It closes only its own
     * statement and result set and leaves the connection for save to close.
     */
    private boolean recordExists(TemporaryStoreChartData data, Connection conn)
            throws Exception {
        String querySql = "SELECT COUNT(*) FROM " + TemporaryStoreChartService.TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=?";
        PreparedStatement stat = null;
        ResultSet r = null;
        int total = 0;
        try {
            stat = conn.prepareStatement(querySql);
            stat.setString(1, data.getChartId());
            stat.setString(2, data.getCreateUser());
            r = stat.executeQuery();
            if (r.next()) {
                total = r.getInt(1);
            }
        } finally {
            JdbcUtils.closeResultSet(r);
            JdbcUtils.closeStatement(stat);
        }
        return total > 0;
    }
}
