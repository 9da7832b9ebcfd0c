/*
 * Keeps short-lived chart content in a database table, keyed by chart id, creating user and
 * tenant, with a ten-minute expiry that is reset on every store. Each public method gets a
 * connection from JdbcUtils and runs parameterized SQL on it, then closes the statement and
 * connection in a finally block. Storing checks for an existing row on the same connection, then
 * updates or inserts. Loading first purges expired rows through clean, so it only sees rows whose
 * expiry has not passed. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

public class TemporaryStoreChartServiceImpl implements TemporaryStoreChartService {

    /**
     * Protected, so instances can only be created from this package or by subclasses.
     */
    protected TemporaryStoreChartServiceImpl() {

    }

    @Override
    public void store(TemporaryStoreChartData data) {
        upsertStore(data);
    }

    @Override
    public void delete(String chartId, String createUser) {
        // Matches on chart id and user only, so rows of that chart and user are removed in every
        // tenant.
        try {
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=?");

                ps.setString(1, chartId);
                ps.setString(2, createUser);

                ps.executeUpdate();
            } finally {
                JdbcUtils.closeStatement(ps);
                JdbcUtils.closeConnection(conn);
            }
        } catch (Throwable ex) {
            // sneakyThrow never returns; its RuntimeException return type only lets this line be
            // written as a throw, so the compiler sees the method end here.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void deleteTenantUser(String tenantId, String createUser) {
        try {
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                // Removes every chart this user stored within the tenant, whatever the chart id.
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE TENANT_ID_=? AND CREATE_USER_=?");

                ps.setString(1, tenantId);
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
    public void deleteTenant(String tenantId) {
        try {
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                // Removes all stored charts of the tenant, for every user.
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE TENANT_ID_=?");

                ps.setString(1, tenantId);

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
                // The comparison is strict, so a row whose expiry equals the current instant is
                // kept until a later call.
                ps = conn.prepareStatement("DELETE FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE EXPIRY_DATE_<?");

                ps.setTimestamp(1, new java.sql.Timestamp(new java.util.Date().getTime()));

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
    public TemporaryStoreChartData loadStore(TemporaryStoreChartData data) {
        try {
            // Purging first, on its own connection, keeps lapsed content from being returned by
            // the select below.
            this.clean();
            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = conn.prepareStatement("SELECT CONTENT_,EXPIRY_DATE_ FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=? AND TENANT_ID_=?");
                ps.setString(1, data.getChartId());
                ps.setString(2, data.getCreateUser());
                ps.setString(3, data.getTenantId());

                rs = ps.executeQuery();

                // With no matching row, data comes back with whatever content and expiry the
                // caller had set. Only the first row is read if the key matches several.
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

    private void upsertStore(TemporaryStoreChartData data) {
        try {
            String chartId = data.getChartId();
            String content = data.getContent();

            // Duration in minutes. Stored at minute 0, a row expires at minute 10, and storing
            // again at minute 8 pushes it to minute 18.
            int storeDuration = 10;

            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, storeDuration);

            java.util.Date expiresDate = c.getTime();

            Connection conn = JdbcUtils.getConnection();

            PreparedStatement ps = null;

            try {
                // exists runs on this same connection and leaves it open, so the update or insert
                // can still use it.
                if (exists(data, conn)) {
                    // Only expiry and content change. The ID assigned at insert time stays the
                    // same.
                    ps = conn.prepareStatement("UPDATE " + TEMPORARYSTORE_TABLE_NAME + " SET EXPIRY_DATE_=?,CONTENT_=? WHERE CHART_ID_=? AND CREATE_USER_=? AND TENANT_ID_=?");

                    ps.setTimestamp(1, new java.sql.Timestamp(expiresDate.getTime()));
                    ps.setString(2, content);
                    ps.setString(3, data.getChartId());
                    ps.setString(4, data.getCreateUser());
                    ps.setString(5, data.getTenantId());
                    ps.executeUpdate();
                } else {
                    ps = conn.prepareStatement("INSERT INTO " + TEMPORARYSTORE_TABLE_NAME + "(ID_,CHART_ID_,CREATE_USER_,EXPIRY_DATE_,CONTENT_,TENANT_ID_) VALUES(?,?,?,?,?,?)");
                    // The primary key comes from IDGenerator. It is not derived from the chart id.
                    ps.setLong(1, IDGenerator.getInstance().nextId());
                    ps.setString(2, chartId);
                    ps.setString(3, data.getCreateUser());
                    ps.setTimestamp(4, new java.sql.Timestamp(expiresDate.getTime()));
                    ps.setString(5, content);
                    ps.setString(6, data.getTenantId());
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
     * Counts rows for the chart, user and tenant key. It closes its own statement and result set
     * but not conn, which belongs to the caller.
     */
    private boolean exists(TemporaryStoreChartData data, Connection conn) {

        try {
            int count = 0;

            String sql = "SELECT COUNT(*) FROM " + TEMPORARYSTORE_TABLE_NAME + " WHERE CHART_ID_=? AND CREATE_USER_=? AND TENANT_ID_=?";

            PreparedStatement ps = null;
            ResultSet rss = null;
            try {
                ps = conn.prepareStatement(sql);
                ps.setString(1, data.getChartId());
                ps.setString(2, data.getCreateUser());
                ps.setString(3, data.getTenantId());

                rss = ps.executeQuery();
                if (rss.next()) {
                    count = rss.getInt(1);
                }
            } finally {
                JdbcUtils.closeResultSet(rss);
                JdbcUtils.closeStatement(ps);
            }

            // A count of zero, or no result row at all, gives false.
            return count > 0;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any exception unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as-is, even a
        // checked exception that the caller does not declare.
        throw (T) thrown;
    }
}
