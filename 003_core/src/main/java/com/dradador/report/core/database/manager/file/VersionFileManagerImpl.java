/*
 * Reads and writes rows of BASK_REPORT_VERSION_FILE, which holds the stored versions of a file.
 * Lookups of version metadata go through a new VersionFileQuery from newQuery, while content
 * reads, inserts and deletes use direct JDBC. Content passes through ContentProtector: it is
 * encrypted before the insert and decrypted after each read. Every method takes its own
 * connection, closes it in a finally block and rethrows failures as BaskException.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.VersionFile;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class VersionFileManagerImpl implements VersionFileManager {

    @Override
    public VersionFile loadFile(long id) {
        // Returns the first row the query yields for this id, or null when there is none.
        List<VersionFile> files = newQuery().id(id).list();
        if (files.size() > 0) {
            return files.get(0);
        }

        return null;
    }

    @Override
    public String loadFileContent(long id) {
        Connection con = JdbcUtils.getConnection();
        // Stays null when no row has this id, and with several rows the last one read wins. Null
        // content skips decryption and null is returned.
        String content = null;
        try {
            String sql = "select CONTENT_ from BASK_REPORT_VERSION_FILE where ID_=?";
            //预编译sql
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setLong(1, id);

            //执行查询
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                content = rs.getString(1);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            // stored content is protected; restore the plain text
            if (content != null) {
                content = ContentProtector.ins.decrypt("CONTENT_KEY_PLACEHOLDER",content);
            }

            return content;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(con);
        }
    }

    @Override
    public String loadFileContent(long fileId, String version) {
        Connection con = JdbcUtils.getConnection();
        InputStream is=null;
        try {
            String sql = "select CONTENT_ from BASK_REPORT_VERSION_FILE where FILE_ID_=? and VERSION_=?";
            //预编译sql
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setLong(1, fileId);
            ps.setString(2, version);

            //执行查询
            ResultSet rs = ps.executeQuery();
            // When more than one row matches, only the stream of the last row is kept.
            while (rs.next()) {
                is = openContentStream(rs);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            // openContentStream encoded the column text as UTF-8 bytes, so decoding with utf-8
            // here gives back the same string before it is decrypted.
            String content = IOUtils.toString(is,"utf-8");
            // stored content is protected; restore the plain text
            content = ContentProtector.ins.decrypt("CONTENT_KEY_PLACEHOLDER",content);

            return content;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(con);
        }
    }

    /**
     * Reads the first column of the current row as a string and exposes it as an in-memory UTF-8
     * byte stream.
     */
    private InputStream openContentStream(ResultSet rs) throws UnsupportedEncodingException, SQLException {
        String content = rs.getString(1);
        return new ByteArrayInputStream(content.getBytes("UTF-8"));
    }

    @Override
    public VersionFile loadFile(long fileId, String version) {
        // Returns the first row matching both the file id and the version, or null if there is
        // none.
        List<VersionFile> files = newQuery().fileId(fileId).version(version).list();
        if (files.size() > 0) {
            return files.get(0);
        }

        return null;
    }

    @Override
    public List<VersionFile> loadFiles(long fileId) {
        // Returns all version rows of the file, in the order the query returns them.
        return newQuery().fileId(fileId).list();
    }

    @Override
    public void saveFile(VersionFile file) {
        Connection connection = JdbcUtils.getConnection();
        String sql = "insert into BASK_REPORT_VERSION_FILE(ID_, FILE_ID_, NAME_, VERSION_, NOTE_, CONTENT_, DIGEST_, CREATE_USER_, CREATE_DATE_) " +
                "values(?,?,?,?,?,?,?,?,?)";
        // The new id is written into the passed object before the insert runs, so the object keeps
        // it even when the insert fails.
        long id = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_FILE);
        file.setId(id);

        try {
            // Only the encrypted text is stored in CONTENT_. The digest is stored as given and is
            // not computed here.
            String content = ContentProtector.ins.encrypt("CONTENT_KEY_PLACEHOLDER",file.getContent());

            //预编译sql
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setLong(1, id);
            ps.setLong(2, file.getFileId());
            ps.setString(3, file.getName());
            ps.setString(4, file.getVersion());
            ps.setString(5, file.getNote());
            ps.setString(6, content);
            ps.setString(7, file.getDigest());
            ps.setString(8, file.getCreateUser());
            // CREATE_DATE_ is set to the time of the insert, not taken from the object.
            ps.setTimestamp(9, new Timestamp(new Date().getTime()));
            ps.executeUpdate();
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public VersionFileQuery newQuery() {
        // Each call builds a new query object, and each of the load methods above starts from its
        // own one.
        return new VersionFileQueryImpl();
    }

    @Override
    public void deleteByFileId(long fileId) {
        Connection con = JdbcUtils.getConnection();

        try {
            // Removes every version row of the file. When none exist, the update affects zero rows
            // and no error is raised.
            String sql = "delete from BASK_REPORT_VERSION_FILE where FILE_ID_=?";
            //预编译sql
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setLong(1, fileId);
            ps.executeUpdate();

            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(con);
        }
    }
}
