/*
 * Implements share management with plain JDBC against two tables: one row per share in
 * BASK_REPORT_FILE_SHARE, and one row per granted user in BASK_REPORT_FILE_SHARE_USER, linked by
 * the share id. Each write method takes its own connection from JdbcUtils, runs one or two
 * statements, and closes the connection in finally. Any failure, including a null field in the
 * model, is rethrown as BaskException. Reads are handed to the query objects, and cascading
 * deletes reuse the single-row methods, so deleting by file walks through the shares and then
 * their access rows.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileShareAuth;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;

public class FileShareManagerImpl implements FileShareManager {
    @Override
    public void add(FileShare fileShare) {
        Connection connection = JdbcUtils.getConnection();

        String sql = "insert into BASK_REPORT_FILE_SHARE (ID_, FILE_ID_, ANONYMOUS_, EDITABLE_, EXPIRY_DATE_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?, ?, ?)";
        try {
            PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setString(1, fileShare.getId());
            preparedStatement.setLong(2, fileShare.getFileId());
            preparedStatement.setBoolean(3, fileShare.isAnonymous());
            preparedStatement.setBoolean(4, fileShare.isEditable());

            // A share without an expiry date is stored with a NULL EXPIRY_DATE_, and
            // clearExpiredInfo never removes such rows because a comparison with NULL is not true.
            if (fileShare.getExpiryDate() != null) {
                preparedStatement.setTimestamp(5, new Timestamp(fileShare.getExpiryDate().getTime()));
            } else {
                preparedStatement.setTimestamp(5, null);
            }

            preparedStatement.setString(6, fileShare.getCreateUser());
            // The create date is required; a null value throws inside the try and surfaces as
            // BaskException before anything is written.
            preparedStatement.setTimestamp(7, new Timestamp(fileShare.getCreateDate().getTime()));

            preparedStatement.executeUpdate();
            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void delete(String id) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE where ID_=?");
            ps.setString(1, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);

            // Access rows are removed after the share row, through deleteAuthById, which opens a
            // second connection of its own rather than reusing this one.
            deleteAuthById(id);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public FileShare get(String id) {
        // Returns the first match of an id-filtered query, or null when no share has that id.
        List<FileShare> list = createQuery().id(id).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void addFileAuth(FileShareAuth fileShareAuth) {
        Connection connection = JdbcUtils.getConnection();

        String sql = "insert into BASK_REPORT_FILE_SHARE_USER (ID_, SHARE_ID_, USER_ID_, USER_TYPE_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?, ?)";
        try {
            PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setLong(1, fileShareAuth.getId());
            preparedStatement.setString(2, fileShareAuth.getShareId());
            preparedStatement.setString(3, fileShareAuth.getUserId());
            // The user type is stored as the enum constant name, which FileShareUserQueryImpl
            // turns back with UserType.valueOf, so renaming a constant makes existing rows fail to
            // load.
            preparedStatement.setString(4, fileShareAuth.getUserType().name());
            preparedStatement.setString(5, fileShareAuth.getCreateUser());
            preparedStatement.setTimestamp(6, new Timestamp(fileShareAuth.getCreateDate().getTime()));

            preparedStatement.executeUpdate();
            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void deleteAuthById(String shareId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE_USER where SHARE_ID_=?");
            ps.setString(1, shareId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Removes a single access row by its numeric ID_ value.
     */
    @Override
    public void deleteAuth(long id) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE_USER where ID_=?");
            ps.setLong(1, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void deleteAuth(String shareId, String userId, UserType userType) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE_USER where SHARE_ID_=? and USER_ID_=? and USER_TYPE_=?");
            ps.setString(1, shareId);
            ps.setString(2, userId);
            ps.setString(3, userType.name());
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public FileShareQuery createQuery() {
        return new FileShareQueryImpl();
    }

    @Override
    public FileShareUserQuery createUserQuery() {
        return new FileShareUserQueryImpl();
    }

    @Override
    public void deleteByFile(long fileId) {
        List<FileShare> list = createQuery().fileId(fileId).list();
        for (FileShare item : list) {
            delete(item.getId());
        }
    }

    @Override
    public void clearExpiredInfo() {
        Connection connection = JdbcUtils.getConnection();
        try {
            // Access rows are deleted first because the subquery finds them through the share rows
            // that the second statement removes; reversing the order would leave those access rows
            // behind.
            PreparedStatement ps = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE_USER where SHARE_ID_ IN (select ID_ from BASK_REPORT_FILE_SHARE where EXPIRY_DATE_<?)");
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();

            PreparedStatement ps2 = connection.prepareStatement("delete FROM BASK_REPORT_FILE_SHARE where EXPIRY_DATE_<?");
            ps2.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps2.executeUpdate();

            JdbcUtils.closeStatement(ps2);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
