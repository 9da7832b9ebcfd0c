/*
 * Persists per-user temporary report content in a database table keyed by report id, creator and
 * page, opening a new JDBC connection for each call. store needs the report's preview settings to
 * contain a temporary-store tool, whose duration in days sets the expiry, and then updates the
 * existing row or inserts a new one. loadStore purges expired rows before reading one page back
 * into the passed object. delete drops every page a user stored for a report.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.definition.setting.tool.Tool;
import com.dradador.report.core.definition.setting.tool.impl.TemporaryStoreTool;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.runtime.ReportFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class TemporaryStoreServiceImpl implements TemporaryStoreService {
    /**
     * Protected constructor, so instances are created from this package or from subclasses.
     */
    protected TemporaryStoreServiceImpl() {
    }

    public void store(TemporaryStoreData data) throws Exception {
        save(data);
    }

    @Override
    public void delete(FileIdentity identity, String createUser) throws Exception {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            // There is no page condition here, so every page this user stored for the report is
            // removed at once.
            String deleteSql = "DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE REPORT_ID_=? AND CREATE_USER_=?";
            stat = conn.prepareStatement(deleteSql);
            stat.setLong(1, identity.getId());
            stat.setString(2, createUser);
            stat.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    public void clean() throws Exception {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            String deleteSql = "DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE EXPIRY_DATE_<?";
            stat = conn.prepareStatement(deleteSql);
            // The cutoff comes from the current clock: a row whose expiry has already passed is
            // deleted, and one expiring later stays.
            stat.setDate(1, new java.sql.Date(System.currentTimeMillis()));
            stat.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    public TemporaryStoreData loadStore(TemporaryStoreData data) throws Exception {
        //加载数据之前会先检查是否存在过期数据，如果有则先清理
        this.clean();
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        ResultSet r = null;
        try {
            String querySql = "SELECT CONTENT_,EXPIRY_DATE_ FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE REPORT_ID_=? AND CREATE_USER_=? AND PAGE_=?";
            stat = conn.prepareStatement(querySql);
            // The page taken from data is part of the key, so another page number loads nothing
            // even for the same report and user.
            stat.setLong(1, data.getFileIdentity().getId());
            stat.setString(2, data.getCreateUser());
            stat.setInt(3, data.getPage());
            r = stat.executeQuery();
            // With no match, content and expiry keep their previous values on the passed object,
            // which is returned either way.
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

    private void save(TemporaryStoreData data) throws Exception {
        long reportId = data.getFileIdentity().getId();
        int page = data.getPage();
        String content = data.getContent();
        // The tool is found by loading the report definition. When the report defines no
        // temporary-store tool, saving fails with a BaskException before the database is touched.
        TemporaryStoreTool tool = findStoreTool(data.getFileIdentity());
        if (tool == null)
            throw new BaskException("报表【"+reportId+"】中未定义暂存信息！");
        // The tool's duration counts days; for example, a duration of 3 gives an expiry three days
        // after the call. Each save, including an update, restarts that period.
        int duration = tool.getStoreDuration();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DAY_OF_MONTH, duration);
        java.util.Date date = cal.getTime();
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement stat = null;
        try {
            // Existence is checked on the same connection, and then this report, creator and page
            // row is updated, or a new row is inserted with a freshly generated id.
            boolean exist = this.recordExists(data, conn);
            if (exist) {
                String updateSql = "UPDATE " + TEMPORARYSTORE_TABLE_NAME + " SET EXPIRY_DATE_=?,CONTENT_=? WHERE REPORT_ID_=? AND CREATE_USER_=? AND PAGE_=?";
                stat = conn.prepareStatement(updateSql);
                stat.setDate(1, new java.sql.Date(date.getTime()));
                stat.setString(2, content);
                stat.setLong(3, reportId);
                stat.setString(4, data.getCreateUser());
                stat.setInt(5, data.getPage());
                stat.executeUpdate();
            } else {
                String insertSql = "INSERT INTO " + TEMPORARYSTORE_TABLE_NAME + "(ID_,REPORT_ID_,PAGE_,CREATE_USER_,EXPIRY_DATE_,CONTENT_) " +
                        "VALUES(?,?,?,?,?,?)";
                stat = conn.prepareStatement(insertSql);
                stat.setLong(1, IDGenerator.getInstance().nextId());
                stat.setLong(2, reportId);
                stat.setInt(3, page);
                stat.setString(4, data.getCreateUser());
                stat.setDate(5, new java.sql.Date(date.getTime()));
                stat.setString(6, content);
                stat.executeUpdate();
            }
        } finally {
            JdbcUtils.closeStatement(stat);
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Counts the matching rows on the caller's connection. It closes only its own statement and
     * result set and leaves the connection for save to close.
     */
    private boolean recordExists(TemporaryStoreData data, Connection conn) throws Exception {
        String querySql = "SELECT COUNT(*) FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE REPORT_ID_=? AND CREATE_USER_=? AND PAGE_=?";
        PreparedStatement stat = null;
        ResultSet r = null;
        int total = 0;
        try {
            stat = conn.prepareStatement(querySql);
            stat.setLong(1, data.getFileIdentity().getId());
            stat.setString(2, data.getCreateUser());
            stat.setInt(3, data.getPage());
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

    private TemporaryStoreTool findStoreTool(FileIdentity fi) {
        List<Tool> tools = (List<Tool>) (List) ReportFactory.getInstance().loadReport(fi).getSetting().getPreview().getTools();
        // Returns the first TemporaryStoreTool in the report's preview tool list, ignores any
        // later ones, and returns null when there is none.
        for (Tool tool : tools) {
            if (tool instanceof TemporaryStoreTool) {
                return (TemporaryStoreTool) tool;
            }
        }
        return null;
    }
}
