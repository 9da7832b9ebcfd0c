/*
 * Persists report file deployments and their per-user export and print permissions through plain
 * JDBC against two tables, BASK_REPORT_FILE_DEPLOY and BASK_REPORT_FILE_DEPLOY_AUTH, whose auth
 * rows point at a deployment through DEPLOY_ID_. Each write builds a PreparedStatement, binds
 * fields from the model, runs executeUpdate and closes its connection in a finally block. Reads go
 * through the query objects from createQuery and createAuthQuery. Each write takes its own
 * connection from JdbcUtils, so no connection is kept in fields between calls, and any exception
 * thrown inside a write's try, SQL or otherwise, surfaces as a BaskException.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;

public class FileDeployManagerImpl implements FileDeployManager {

    /**
     * Returns a new query object on each call, and get builds its id filter on a fresh one each
     * time.
     */
    public FileDeployQuery createQuery() {
        return new FileDeployQueryImpl();
    }

    @Override
    public void add(FileDeploy obj) {
        Connection conn = JdbcUtils.getConnection();
        // ID_ is bound from the model rather than generated here, so the caller must assign the id
        // before calling add.
        String sql = "insert into BASK_REPORT_FILE_DEPLOY (ID_, FILE_ID_, APPLY_ID_, VERSION_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_) values (?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setLong(1, obj.getId());
            ps.setLong(2, obj.getFileId());
            ps.setLong(3, obj.getApplyId());
            ps.setString(4, obj.getVersion());
            ps.setString(5, obj.getCreateUser());
            // Both dates must be non-null: a null date throws NullPointerException inside the try,
            // which surfaces as BaskException before executeUpdate runs.
            ps.setTimestamp(6, new Timestamp(obj.getCreateDate().getTime()));
            ps.setString(7, obj.getUpdateUser());
            ps.setTimestamp(8, new Timestamp(obj.getUpdateDate().getTime()));
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void delete(long deployId) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // The deploy row is deleted first, and its auth rows are removed afterwards by
            // deleteAuthById.
            PreparedStatement ps = conn.prepareStatement("delete FROM BASK_REPORT_FILE_DEPLOY where ID_=?");
            ps.setLong(1, deployId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);

            // deleteAuthById gets a second connection from JdbcUtils while this one is still open,
            // and removes every auth row whose DEPLOY_ID_ equals deployId; if it throws, the
            // deploy row delete has already been executed.
            deleteAuthById(deployId);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public FileDeploy get(long deployId) {
        // Filters by ID_ and returns the first row, or null when nothing matches, so a missing id
        // is not an error.
        List<FileDeploy> result = createQuery().id(deployId).list();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public void updateVersion(FileDeploy version) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Only the version string and the update audit columns change; FILE_ID_, APPLY_ID_ and
            // the creation audit stay as inserted.
            PreparedStatement ps = conn.prepareStatement("update BASK_REPORT_FILE_DEPLOY set VERSION_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ID_=?");
            ps.setString(1, version.getVersion());
            ps.setString(2, version.getUpdateUser());
            ps.setTimestamp(3, new Timestamp(version.getUpdateDate().getTime()));
            ps.setLong(4, version.getId());
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void updateFileAuth(FileDeployAuth obj) {
        Connection conn = JdbcUtils.getConnection();
        // Rewrites the five permission flags and the update audit columns of one auth row chosen
        // by its own ID_; DEPLOY_ID_, USER_ID_ and USER_TYPE_ are left unchanged.
        String sql = "update BASK_REPORT_FILE_DEPLOY_AUTH set EXPORT_PDF_=?, EXPORT_CSV_=?, EXPORT_EXCEL_=?, EXPORT_WORD_=?, PRINT_=?, UPDATE_USER_=?, UPDATE_DATE_=? WHERE ID_=?";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);

            ps.setBoolean(1, obj.isExportPdf());
            ps.setBoolean(2, obj.isExportCsv());
            ps.setBoolean(3, obj.isExportExcel());
            ps.setBoolean(4, obj.isExportWord());
            ps.setBoolean(5, obj.isPrint());

            ps.setString(6, obj.getUpdateUser());
            ps.setTimestamp(7, new Timestamp(obj.getUpdateDate().getTime()));
            ps.setLong(8, obj.getId());
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public FileDeployAuth getAuth(long id) {
        List<FileDeployAuth> result = createAuthQuery().id(id).list();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public void addFileAuth(long deployId, FileDeployAuth obj) {
        Connection conn = JdbcUtils.getConnection();
        // UPDATE_USER_ and UPDATE_DATE_ are not part of this insert, so they hold whatever the
        // table supplies until updateFileAuth sets them.
        String sql = "insert into BASK_REPORT_FILE_DEPLOY_AUTH (ID_, DEPLOY_ID_, USER_ID_, USER_TYPE_, EXPORT_PDF_, EXPORT_CSV_, EXPORT_EXCEL_, EXPORT_WORD_, PRINT_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setLong(1, obj.getId());
            // The deployment link comes from the deployId argument, not from the model.
            ps.setLong(2, deployId);
            ps.setString(3, obj.getUserId());
            // Stores the enum constant's name as text; deleteAuth(long, String, UserType) matches
            // on that same name text, so renaming a constant stops that lookup from matching rows
            // written under the old name.
            ps.setString(4, obj.getUserType().name());

            ps.setBoolean(5, obj.isExportPdf());
            ps.setBoolean(6, obj.isExportCsv());
            ps.setBoolean(7, obj.isExportExcel());
            ps.setBoolean(8, obj.isExportWord());
            ps.setBoolean(9, obj.isPrint());

            ps.setString(10, obj.getCreateUser());
            ps.setTimestamp(11, new Timestamp(obj.getCreateDate().getTime()));
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void deleteAuth(long id) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Removes a single auth row by its own ID_, unlike deleteAuthById, which matches on
            // DEPLOY_ID_.
            PreparedStatement ps = conn.prepareStatement("delete FROM BASK_REPORT_FILE_DEPLOY_AUTH where ID_=?");
            ps.setLong(1, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void deleteAuthById(long deployId) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Deletes every auth row of the deployment; zero matching rows is not an error.
            PreparedStatement ps = conn.prepareStatement("delete FROM BASK_REPORT_FILE_DEPLOY_AUTH where DEPLOY_ID_=?");
            ps.setLong(1, deployId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void deleteAuth(long deployId, String userId, UserType userType) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Removes the permission rows for one userId and userType pair under one deployment;
            // all three columns must match.
            PreparedStatement ps = conn.prepareStatement("delete FROM BASK_REPORT_FILE_DEPLOY_AUTH where DEPLOY_ID_=? and USER_ID_=? and USER_TYPE_=?");
            ps.setLong(1, deployId);
            ps.setString(2, userId);
            ps.setString(3, userType.name());
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public FileDeployAuthQuery createAuthQuery() {
        // Like createQuery, returns a new object on each call; getAuth uses it with an id filter.
        return new FileDeployAuthQueryImpl();
    }
}
