/*
 * Writes file applies to BASK_REPORT_FILE_APPLY and their details to BASK_REPORT_FILE_APPLY_DETAIL
 * through plain JDBC. Each method takes its own connection from JdbcUtils, closes it in finally,
 * and wraps any exception in BaskException. Enum fields are stored by name(), which matches the
 * valueOf calls used when rows are read back. Reads go through new FileApplyQueryImpl and
 * FileApplyDetailQueryImpl instances rather than SQL written here.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.ApplyStatus;
import com.dradador.report.core.database.model.FileApply;
import com.dradador.report.core.database.model.FileApplyDetail;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;

public class FileApplyManagerImpl implements FileApplyManager {

    @Override
    public void add(FileApply pro) {
        Connection conn = JdbcUtils.getConnection();
        // The caller supplies ID_, since no key is generated here. Type, state and create date
        // must be non-null, because name() and getTime() are called on them directly.
        String sql = "insert into BASK_REPORT_FILE_APPLY (ID_, FILE_ID_, TITLE_, DESC_, TYPE_, STATUS_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1, pro.getId());
            pstmt.setLong(2, pro.getFileId());
            pstmt.setString(3, pro.getTitle());
            pstmt.setString(4, pro.getDesc());
            pstmt.setString(5, pro.getType().name());
            pstmt.setString(6, pro.getState().name());
            pstmt.setString(7, pro.getCreateUser());
            pstmt.setTimestamp(8, new Timestamp(pro.getCreateDate().getTime()));

            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void update(FileApply pro) {
        Connection conn = JdbcUtils.getConnection();
        // FILE_ID_, TYPE_ and the creation columns are never changed by an update.
        String sql = "update BASK_REPORT_FILE_APPLY set TITLE_=?, DESC_=?, STATUS_=?, "
                + "UPDATE_USER_=?, UPDATE_DATE_=? where ID_=?";
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, pro.getTitle());
            pstmt.setString(2, pro.getDesc());
            pstmt.setString(3, pro.getState().name());
            pstmt.setString(4, pro.getUpdateUser());
            // The update date comes from the object and must be non-null. updateStatus, by
            // contrast, stamps the current time itself.
            pstmt.setTimestamp(5, new Timestamp(pro.getUpdateDate().getTime()));
            pstmt.setLong(6, pro.getId());
            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void delete(long id) {
        Connection conn = JdbcUtils.getConnection();
        try {
            PreparedStatement pstmt = conn.prepareStatement("delete FROM BASK_REPORT_FILE_APPLY where ID_=?");
            pstmt.setLong(1, id);
            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
            // The apply row is removed first, then its details by APPLY_ID_. deleteDetailById
            // opens a second connection while this one is still held.
            deleteDetailById(id);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void addDetail(FileApplyDetail pro) {
        Connection conn = JdbcUtils.getConnection();
        String sql = "insert into BASK_REPORT_FILE_APPLY_DETAIL (ID_, APPLY_ID_, DESC_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?)";
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, pro.getId());
            pstmt.setLong(2, pro.getApplyId());
            pstmt.setString(3, pro.getDesc());
            pstmt.setString(4, pro.getCreateUser());
            pstmt.setTimestamp(5, new Timestamp(pro.getCreateDate().getTime()));

            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void deleteDetailById(long applyId) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Removes every detail belonging to one apply. If it has none, nothing happens and no
            // error is raised.
            PreparedStatement pstmt = conn.prepareStatement("delete FROM BASK_REPORT_FILE_APPLY_DETAIL where APPLY_ID_=?");
            pstmt.setLong(1, applyId);
            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void deleteDetail(long id) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Removes a single detail by its own ID_, not by its parent apply.
            PreparedStatement pstmt = conn.prepareStatement("delete FROM BASK_REPORT_FILE_APPLY_DETAIL where ID_=?");
            pstmt.setLong(1, id);
            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void updateStatus(long id, ApplyStatus status, String updateUser) {
        Connection conn = JdbcUtils.getConnection();
        String sql = "update BASK_REPORT_FILE_APPLY set STATUS_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ID_=?";
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            // Status is stored as the enum constant name, the same form that mapRow later parses
            // with valueOf.
            pstmt.setString(1, status.name());
            pstmt.setString(2, updateUser);
            pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            pstmt.setLong(4, id);
            pstmt.executeUpdate();
            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public FileApply get(long id) {
        // Builds an id-filtered query and returns the first match, or null when nothing matches.
        List<FileApply> list = createQuery().id(id).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public FileApplyQuery createQuery() {
        // Each call returns a new builder, so filters set by one caller never carry over to
        // another.
        return new FileApplyQueryImpl();
    }

    @Override
    public FileApplyDetailQuery createDetailQuery() {
        return new FileApplyDetailQueryImpl();
    }
}
