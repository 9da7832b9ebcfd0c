/*
 * Keeps temporary report-page content in the BASK_TEMP_STORE table over JDBC. A row is keyed by
 * file id, user and page. store looks up how many days to keep data from the report's
 * temporary-store tool, then updates or inserts the row with that expiry. loadStore purges expired
 * rows before it reads. Each public method opens and closes its own connection, and sneakyThrow
 * passes every failure to the caller.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.definition.setting.tool.Tool;
import com.dradador.report.core.definition.setting.tool.impl.TemporaryStoreTool;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.runtime.ReportFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

public class TemporaryStoreServiceImpl implements TemporaryStoreService {

    /**
     * Protected, so code outside this package and its subclasses reaches the store through
     * TemporaryStoreService.instance.
     */
    protected TemporaryStoreServiceImpl() {

    }

    @Override
    public void store(TemporaryStoreData data) {
        upsertStore(data);
    }

    @Override
    public void delete(FileIdentity identity, String createUser) {
        try {
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE FILE_ID_=? AND CREATE_USER_=?");

                // Matches by the numeric file id from the identity, so the identity must carry a
                // loaded id.
                ps.setLong(1, identity.getId());
                ps.setString(2, createUser);

                ps.executeUpdate();
            } finally {
                JdbcUtils.closeStatement(ps);
                JdbcUtils.closeConnection(conn);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }


    @Override
    public void clean() {

        try {
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE EXPIRY_DATE_<?");

                // Deletes rows whose expiry is before the moment of the call. loadStore runs this
                // on every read.
                ps.setDate(1, new java.sql.Date(new java.util.Date().getTime()));

                ps.executeUpdate();
            } finally {
                JdbcUtils.closeStatement(ps);
                JdbcUtils.closeConnection(conn);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public TemporaryStoreData loadStore(TemporaryStoreData data) {
        try {
            // Purging first means an expired row cannot come back from the query below.
            this.clean();
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = conn.prepareStatement("SELECT CONTENT_,EXPIRY_DATE_ FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE FILE_ID_=? AND CREATE_USER_=? AND PAGE_=?");
                ps.setLong(1, data.getFileIdentity().getId());
                ps.setString(2, data.getCreateUser());
                ps.setInt(3, data.getPage());

                rs = ps.executeQuery();

                // Only the first match is copied in. With no match, the same object is returned
                // with its content and expiry unchanged.
                if (rs.next()) {
                    data.setContent(rs.getString(1));
                    data.setExpiresDate(rs.getTimestamp(2));
                }

                return data;
            } finally {
                JdbcUtils.closeResultSet(rs);
                JdbcUtils.closeStatement(ps);
                JdbcUtils.closeConnection(conn);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private void upsertStore(TemporaryStoreData data) {
        try {
            long fileId = data.getFileIdentity().getId();
            int page = data.getPage();
            String content = data.getContent();

            // store fails with BaskReportException, naming the file id, when the report's preview
            // settings hold no temporary-store tool.
            TemporaryStoreTool tempTool = findTool(data.getFileIdentity());

            if (tempTool == null) {
                throw new BaskReportException("报表【" + fileId + "】中未定义暂存信息！");
            }

            int storeDuration = tempTool.getStoreDuration();

            Calendar c = Calendar.getInstance();
            // The tool's duration is counted in days: a value of 3 stored today gives an expiry
            // three days from now.
            c.add(Calendar.DATE, storeDuration);

            java.util.Date expiresDate = c.getTime();

            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                // exists runs on this same connection. Either the one matching row gets its expiry
                // and content refreshed, or a new row is inserted with a key from IDGenerator.
                if (exists(data, conn)) {
                    ps = conn.prepareStatement("UPDATE " + TEMPORARYSTORE_TABLE_NAME + " SET EXPIRY_DATE_=?,CONTENT_=? WHERE FILE_ID_=? AND CREATE_USER_=? AND PAGE_=?");

                    ps.setDate(1, new java.sql.Date(expiresDate.getTime()));
                    ps.setString(2, content);
                    ps.setLong(3, fileId);
                    ps.setString(4, data.getCreateUser());
                    ps.setInt(5, data.getPage());
                    ps.executeUpdate();
                } else {
                    ps = conn.prepareStatement("INSERT INTO " + TEMPORARYSTORE_TABLE_NAME + "(ID_,FILE_ID_,PAGE_,CREATE_USER_,EXPIRY_DATE_,CONTENT_) VALUES(?,?,?,?,?,?)");
                    ps.setLong(1, IDGenerator.getInstance().nextId());
                    ps.setLong(2, fileId);
                    ps.setInt(3, page);
                    ps.setString(4, data.getCreateUser());
                    ps.setDate(5, new java.sql.Date(expiresDate.getTime()));
                    ps.setString(6, content);
                    ps.executeUpdate();
                }
            } finally {
                JdbcUtils.closeStatement(ps);
                JdbcUtils.closeConnection(conn);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Counts rows for the file id, user and page on the caller's connection. The caller closes the
     * connection, so only the statement and result set are closed here.
     */
    private boolean exists(TemporaryStoreData data, Connection conn) {

        try {
            int count = 0;

            String sql = "SELECT COUNT(*) FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE FILE_ID_=? AND CREATE_USER_=? AND PAGE_=?";

            PreparedStatement ps = null;
            ResultSet rss = null;
            try {
                ps = conn.prepareStatement(sql);
                ps.setLong(1, data.getFileIdentity().getId());
                ps.setString(2, data.getCreateUser());
                ps.setInt(3, data.getPage());

                rss = ps.executeQuery();
                if (rss.next()) {
                    count = rss.getInt(1);
                }
            } finally {
                JdbcUtils.closeResultSet(rss);
                JdbcUtils.closeStatement(ps);
            }

            // A count of one or more means the row exists. An empty result leaves count at 0,
            // which reads as absent.
            return count > 0;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private TemporaryStoreTool findTool(FileIdentity fileIdentity) {
        // Loads the report definition for the file and scans its preview tools in order. The first
        // TemporaryStoreTool found is returned.
        for (Tool t : ReportFactory.getInstance().loadReport(fileIdentity).getSetting().getPreview().getTools()) {
            if (t instanceof TemporaryStoreTool) {
                return (TemporaryStoreTool) t;
            }
        }

        // null tells upsertStore that the report has no temporary store configured.
        return null;
    }

    // Rethrows any exception unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
