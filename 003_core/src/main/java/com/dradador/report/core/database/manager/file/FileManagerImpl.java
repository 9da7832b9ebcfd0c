/*
 * Stores report files as rows of BASK_REPORT_FILE and the directory tree holding them as rows of
 * BASK_REPORT_PACKAGE, all over plain JDBC. Nearly every method takes its own connection, runs one
 * parameterized statement, hands the connection to JdbcUtils.closeConnection in a finally block
 * and wraps any exception in BaskException. File content goes through ContentProtector.protect
 * before it is written and unprotect after it is read, with Constants.CONTENT_PROTECT_CODE on both
 * sides. Tree loading starts at loadFiles, which builds an in-memory root and calls loadChildren.
 * loadChildren recurses through packages and appends each package's files via loadPackageFiles.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.manager.deploy.FileDeployManager;

import com.dradador.report.core.database.model.FileDeploy;

import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileStatus;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Has no fields, so no state is kept between calls; each call leaves its outcome in the database
 * or in the objects it returns.
 */
public class FileManagerImpl implements FileManager {

    /**
     * Used by most methods, but lock, unlock, changeStatus and loadDir call
     * JdbcUtils.getConnection directly, so a change here does not reach those four.
     */
    private Connection openConnection() {
        return JdbcUtils.getConnection();
    }

    /**
     * Reads the metadata columns of one file row, but not CONTENT_. If no row matches, the loop
     * never runs and an empty File with unset fields comes back rather than null, unlike loadDir.
     * TYPE_ and STATE_ go through enum valueOf, so a stored name that matches no constant, or a
     * SQL NULL, throws and surfaces as BaskException.
     */
    @Override
    public File loadFile(long id) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select NAME_, TYPE_, PACKAGE_ID_, DIGEST_, LATEST_VERSION_, CHECKOUT_, STATE_, DELETED_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_FILE where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();

            File file = new File();
            // If several rows shared the id, each row would overwrite the fields set by the one
            // before.
            while (rs.next()) {
                file.setId(id);
                file.setName(rs.getString(1));
                file.setType(FileType.valueOf(rs.getString(2)));
                // getLong returns 0 for a SQL NULL, so a file with no package gets parent id 0.
                file.setParentId(rs.getLong(3));
                file.setDigest(rs.getString(4));

                // LATEST_VERSION_ is the value that unlock writes as nextVersion.
                file.setVersion(rs.getString(5));
                file.setCheckout(rs.getString(6));
                file.setState(FileStatus.valueOf(rs.getString(7)));
                file.setDeleted(rs.getBoolean(8));

                file.setCreateUser(rs.getString(9));
                file.setCreateDate(rs.getTimestamp(10));
                file.setUpdateUser(rs.getString(11));
                file.setModifyDate(rs.getTimestamp(12));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return file;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Reads CONTENT_ as text, turns it into UTF-8 bytes through readContent, reads those back into
     * a String with IOUtils, then reverses the protection. If no row matches, input stays null and
     * the conversion fails, which surfaces as BaskException.
     */
    @Override
    public String loadContent(long fileId) {
        Connection connection = this.openConnection();
        InputStream input = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select CONTENT_ from BASK_REPORT_FILE where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, fileId);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                input = readContent(rs);
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            // The charset matches the UTF-8 that readContent encodes with, so the text comes back
            // unchanged.
            String content = IOUtils.toString(input, "utf-8");
            // Reverses the protect step applied by addFile and updateFile; both must use the same
            // code constant or the stored text cannot be restored.
            return ContentProtector.instance.unprotect(Constants.CONTENT_PROTECT_CODE, content);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            // closeQuietly ignores a null stream, so this also runs when no row was read.
            IOUtils.closeQuietly(input);
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Inserts a file row in the design state with protected content and returns a File built in
     * memory. DIGEST_ is not written on insert; only updateFile sets it. The returned object
     * carries no create user or create date, although the row does.
     */
    @Override
    public File addFile(long packageId, String name, String createUser, String content, FileType type) {
        Connection connection = this.openConnection();
        try {
            String protectedContent = ContentProtector.instance.protect(Constants.CONTENT_PROTECT_CODE, content);
            StringBuilder sql = new StringBuilder();
            sql.append("insert into BASK_REPORT_FILE (ID_, NAME_, PACKAGE_ID_, CONTENT_, CREATE_USER_, CREATE_DATE_, TYPE_, STATE_) values (?, ?, ?, ?, ?, ?,?,?)");

            File file = new File();
            // The id is drawn before the insert so the same value can be bound into the row and
            // set on the returned object.
            file.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_FILE));
            file.setName(name);
            file.setParentId(packageId);
            file.setFile(true);
            file.setType(type);
            file.setState(FileStatus.design);

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, file.getId());
            ps.setString(2, name);
            ps.setLong(3, packageId);
            ps.setString(4, protectedContent);
            ps.setString(5, createUser);
            // CREATE_DATE_ is the JVM's current time, not a database clock.
            ps.setTimestamp(6, new Timestamp(new Date().getTime()));
            ps.setString(7, type.name());
            // The stored state matches the state set on the returned object, both design.
            ps.setString(8, FileStatus.design.name());

            ps.executeUpdate();

            JdbcUtils.closeStatement(ps);

            return file;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Replaces the content and stamps digest, checkout and update columns in a single statement.
     * The checkout value is written to both CHECKOUT_ and UPDATE_USER_, so the user who saves is
     * recorded as the updater and stays listed as holding the checkout.
     */
    @Override
    public void updateFile(long fileId, String content, String checkout) {
        Connection connection = this.openConnection();
        try {
            String protectedContent = ContentProtector.instance.protect(Constants.CONTENT_PROTECT_CODE, content);
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set CONTENT_=?, DIGEST_=?, CHECKOUT_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, protectedContent);
            // The digest is taken over the plain content, not protectedContent, so it stays stable
            // whatever the protection produces.
            ps.setString(2, MD5Utils.stringToMD5(content));
            ps.setString(3, checkout);
            ps.setString(4, checkout);
            ps.setTimestamp(5, new Timestamp(new Date().getTime()));
            ps.setLong(6, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Left protected so a subclass can change how the content column is read. The caller must pass
     * a result set positioned on a row whose first column is the content. A NULL CONTENT_ makes
     * xml null, and getBytes then throws a NullPointerException.
     */
    protected InputStream readContent(ResultSet rs) throws UnsupportedEncodingException, SQLException {
        String xml = rs.getString(1);
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }

    /**
     * Builds a root that is never stored, with the fixed id ROOT_FILE_ID, parent id -1 and a fixed
     * display name, then fills it with the tree below that id. The connection opened here is
     * closed in finally.
     */
    @Override
    public File loadFiles(String... userNames) {
        Connection connection = this.openConnection();
        try {
            File root = new File();
            root.setName("根目录");
            root.setDirectory(true);
            root.setId(ROOT_FILE_ID);
            root.setParentId(-1L);

            // The creator filter in userNames applies to the packages and files directly under the
            // root; see loadChildren for deeper levels.
            List<File> children = loadChildren(root.getId(), userNames);
            root.getChildren().addAll(children);

            return root;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Returns the packages under parentId, each with its whole subtree filled in, followed by the
     * files directly in parentId. The recursive call passes no user names, so the creator filter
     * narrows only this first level. Deeper packages and their files come back whoever created
     * them.
     */
    @Override
    public List<File> loadChildren(long parentId, String... userNames) {
        Connection connection = this.openConnection();
        try {
            // 按创建人过滤
            StringBuilder sql = new StringBuilder();
            // Rows of the package table become directory entries; files are added later by
            // loadPackageFiles.
            sql.append("select ID_, NAME_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_PACKAGE");

            StringBuilder where = new StringBuilder();
            where.append(" where PARENT_ID_=? ");

            // With names a and b the clause becomes " where PARENT_ID_=?  AND ( CREATE_USER_ = ?
            // OR CREATE_USER_ = ? )". With no names only the parent condition remains.
            if (userNames.length > 0) {
                where.append(" AND ( ");
                for (int i = 0; i < userNames.length; i++) {
                    where.append("CREATE_USER_ = ?");
                    if (i < userNames.length - 1) {
                        where.append(" OR ");
                    }
                }
                where.append(" )");
            }

            sql.append(where);
            sql.append(" order by NAME_ asc");

            PreparedStatement ps = connection.prepareStatement(sql.toString());

            List<File> files = new ArrayList<File>();

            // Parameter 1 is the parent; names are bound from index 2 in the order their
            // placeholders were appended, so this loop and the one that builds the clause must
            // stay in step.
            ps.setLong(1, parentId);
            if (userNames.length > 0) {
                for (int i = 0; i < userNames.length; i++) {
                    ps.setString(2 + i, userNames[i]);
                }
            }

            ResultSet rs = ps.executeQuery();
            // Each recursive call opens its own connection while this one is still open, so a tree
            // n packages deep holds n connections at once.
            while (rs.next()) {
                File file = new File();

                file.setDirectory(true);
                file.setFile(false);
                file.setId(rs.getLong(1));
                file.setParentId(parentId);
                file.setName(rs.getString(2));
                file.setCreateUser(rs.getString(3));
                file.setCreateDate(rs.getTimestamp(4));
                file.setUpdateUser(rs.getString(5));
                file.setModifyDate(rs.getTimestamp(6));

                // The children of this package are loaded without the creator filter.
                List<File> tempChildren = loadChildren(file.getId());
                file.getChildren().addAll(tempChildren);

                files.add(file);
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            // Files are appended after all packages, so directories come first; each group is
            // sorted by NAME_ on its own.
            List<File> reportFiles = loadPackageFiles(parentId, userNames);
            files.addAll(reportFiles);

            return files;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Loads the metadata of the files whose PACKAGE_ID_ is parentId, using the same creator clause
     * as loadChildren. Content, create date, update user and version are not selected, so those
     * fields stay unset on the returned objects.
     */
    private List<File> loadPackageFiles(long parentId, String... userNames) {
        Connection connection = this.openConnection();
        try {
            // 按创建人过滤
            StringBuilder sql = new StringBuilder();
            sql.append("select ID_,NAME_, CREATE_USER_, CHECKOUT_, UPDATE_DATE_, STATE_,TYPE_ from BASK_REPORT_FILE");

            StringBuilder where = new StringBuilder();
            where.append(" where PACKAGE_ID_=? ");

            // Example: one name gives " where PACKAGE_ID_=?  AND ( CREATE_USER_ = ? )", with the
            // name bound at index 2.
            if (userNames.length > 0) {
                where.append(" AND ( ");
                for (int i = 0; i < userNames.length; i++) {
                    where.append("CREATE_USER_ = ?");
                    if (i < userNames.length - 1) {
                        where.append(" OR ");
                    }
                }
                where.append(" )");
            }

            sql.append(where);
            sql.append(" order by NAME_ asc");

            PreparedStatement ps = connection.prepareStatement(sql.toString());

            ps.setLong(1, parentId);
            if (userNames.length > 0) {
                for (int i = 0; i < userNames.length; i++) {
                    ps.setString(2 + i, userNames[i]);
                }
            }

            List<File> files = new ArrayList<File>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                File file = new File();
                file.setDirectory(false);
                file.setFile(true);
                file.setId(rs.getLong(1));
                file.setName(rs.getString(2));
                file.setCreateUser(rs.getString(3));
                file.setCheckout(rs.getString(4));
                file.setModifyDate(rs.getTimestamp(5));
                file.setParentId(parentId);
                // A STATE_ or TYPE_ value that matches no enum constant makes valueOf throw, which
                // fails the whole tree load.
                file.setState(FileStatus.valueOf(rs.getString(6)));
                file.setType(FileType.valueOf(rs.getString(7)));

                files.add(file);
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return files;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Moves a package by rewriting its PARENT_ID_. Despite its name, fileId here is a package id.
     * Update columns are not touched.
     */
    @Override
    public void changeDirParent(long fileId, long packageId) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_PACKAGE set PARENT_ID_=? where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, packageId);
            ps.setLong(2, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Moves a file by rewriting its PACKAGE_ID_; no other column changes.
     */
    @Override
    public void changeFileParent(long fileId, long packageId) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set PACKAGE_ID_=? where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, packageId);
            ps.setLong(2, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Counts the file rows with this name in this package created by this user. A file of the same
     * name made by another user does not count.
     */
    @Override
    public boolean checkFileExist(long packageId, String name, String createUser) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select count(*) from BASK_REPORT_FILE where NAME_=? and PACKAGE_ID_=? and CREATE_USER_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, name);
            ps.setLong(2, packageId);
            ps.setString(3, createUser);

            ResultSet rs = ps.executeQuery();
            // count(*) returns exactly one row, so next() is called without a check.
            rs.next();
            int count = rs.getInt(1);
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return count > 0;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Same check as checkFileExist, against the package table and PARENT_ID_. A package of the
     * same name made by another user does not count.
     */
    @Override
    public boolean checkDirExist(long parentDirId, String name, String createUser) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select count(*) from BASK_REPORT_PACKAGE where NAME_=? and PARENT_ID_=? and CREATE_USER_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, name);
            ps.setLong(2, parentDirId);
            ps.setString(3, createUser);

            ResultSet rs = ps.executeQuery();
            rs.next();
            int count = rs.getInt(1);
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return count > 0;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Only NAME_ changes; UPDATE_USER_ and UPDATE_DATE_ are left as they were.
     */
    @Override
    public void changeFileName(long fileId, String name) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set NAME_=? where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, name);
            ps.setLong(2, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Inserts a package row and returns it as a directory File. The id is drawn with
     * IDType.BASK_REPORT_FILE, the same type addFile uses, although the row goes into
     * BASK_REPORT_PACKAGE.
     */
    @Override
    public File addDir(long parentId, String name, String createUser) {
        Connection connection = this.openConnection();
        try {
            File file = new File();
            file.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_FILE));
            file.setName(name);
            file.setParentId(parentId);
            file.setDirectory(true);

            StringBuilder sql = new StringBuilder();
            sql.append("insert into BASK_REPORT_PACKAGE (ID_, NAME_, PARENT_ID_,CREATE_USER_,CREATE_DATE_) values (?, ?, ?, ?, ?)");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, file.getId());
            ps.setString(2, name);
            ps.setLong(3, parentId);
            ps.setString(4, createUser);
            // CREATE_DATE_ is the JVM's current time; no update columns are set on insert.
            ps.setTimestamp(5, new Timestamp(new Date().getTime()));

            ps.executeUpdate();

            JdbcUtils.closeStatement(ps);

            return file;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Removes the row itself; the DELETED_ flag read by loadFile is not involved.
     */
    @Override
    public void deleteFile(long fileId) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("delete from BASK_REPORT_FILE where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Removes only this package row. Child packages and files whose parent column holds this id
     * are not touched by this statement.
     */
    @Override
    public void deleteDir(long id) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("delete from BASK_REPORT_PACKAGE where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Renames a package; only NAME_ changes.
     */
    @Override
    public void changeDirName(long dirId, String name) {
        Connection connection = this.openConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_PACKAGE set NAME_=? where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, name);
            ps.setLong(2, dirId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Records user as the holder of the checkout and as the last updater, with the current time.
     * The statement has no condition on the current CHECKOUT_ value, so it replaces whatever is
     * stored.
     */
    @Override
    public void lock(long id, String user) {
        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set CHECKOUT_=?, UPDATE_USER_=?, UPDATE_DATE_=?  where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, user);
            ps.setString(2, user);
            // System.currentTimeMillis gives the same value as new Date().getTime() used elsewhere
            // in this class.
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setLong(4, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Undoes lock by setting CHECKOUT_ to NULL. In the same statement it stores nextVersion as
     * LATEST_VERSION_, which loadFile reads back as the file's version.
     */
    @Override
    public void unlock(long id, String nextVersion, String user) {
        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set CHECKOUT_=null, LATEST_VERSION_=?, UPDATE_USER_=?, UPDATE_DATE_=?  where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setString(1, nextVersion);
            ps.setString(2, user);
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setLong(4, id);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Stores the enum constant's name, the form that loadFile and loadPackageFiles read back with
     * valueOf.
     */
    @Override
    public void changeStatus(long fileId, FileStatus status, String user) {
        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("update BASK_REPORT_FILE set STATE_=?, UPDATE_USER_=?, UPDATE_DATE_=?  where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            // A null status would throw a NullPointerException here, before any statement runs.
            ps.setString(1, status.name());
            ps.setString(2, user);
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setLong(4, fileId);
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Returns a new FileQueryImpl on each call; no connection is opened here.
     */
    @Override
    public FileQuery createQuery() {
        return new FileQueryImpl();
    }

    /**
     * Reads one package row as a directory. Returns null when the id is not found, unlike
     * loadFile, and loads no children.
     */
    @Override
    public File loadDir(long dirId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select NAME_, PARENT_ID_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_PACKAGE where ID_=?");

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setLong(1, dirId);

            ResultSet rs = ps.executeQuery();

            File file = null;
            // if rather than while: at most the first matching row is used.
            if (rs.next()) {
                file = new File();
                file.setId(dirId);
                file.setDirectory(true);
                file.setName(rs.getString(1));
                file.setParentId(rs.getLong(2));

                file.setCreateUser(rs.getString(3));
                file.setCreateDate(rs.getTimestamp(4));
                file.setUpdateUser(rs.getString(5));
                file.setModifyDate(rs.getTimestamp(6));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return file;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }


    /**
     * Delegates to the shared FileDeployManager instance and returns the list from a fresh query.
     * No connection is opened in this class for it.
     */
    @Override
    public List<FileDeploy> loadDeployedFiles(String tenantId) {
        return FileDeployManager.ins.createQuery().list();
    }
}
