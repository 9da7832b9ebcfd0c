package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.VersionFile;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VersionFileQueryImpl implements VersionFileQuery {

    private static final String SELECT = "select ID_, FILE_ID_, NAME_, VERSION_, NOTE_, DIGEST_, CREATE_USER_, CREATE_DATE_ from BASK_REPORT_VERSION_FILE";

    private Long id;
    private Long fileId;
    private String version;
    private String name;
    private String versionLike;
    private String note;

    private List<Object> params = new ArrayList<Object>();

    protected VersionFileQueryImpl() {

    }

    @Override
    public VersionFileQuery id(long id) {
        this.id = id;
        return this;
    }

    @Override
    public VersionFileQuery fileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public VersionFileQuery version(String version) {
        this.version = version;
        return this;
    }

    @Override
    public VersionFileQuery nameLike(String name) {
        this.name = name;
        return this;
    }

    @Override
    public VersionFileQuery versionLike(String version) {
        this.versionLike = version;
        return this;
    }

    @Override
    public VersionFileQuery noteLike(String note) {
        this.note = note;
        return this;
    }

    @Override
    public List<VersionFile> list() {
        Connection connection = JdbcUtils.getConnection();
        try {
            String sql = SELECT + buildWhere() + " order by CREATE_DATE_ desc";
            PreparedStatement ps = connection.prepareStatement(sql);
            JdbcUtils.fillPreparedStatementParameters(params, ps);
            ResultSet rs = ps.executeQuery();
            List<VersionFile> list = readRows(rs);
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return list;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public Page<VersionFile> paging(int currentPage, int pageSize) {
        Connection connection = JdbcUtils.getConnection();
        try {
            Page<VersionFile> page = new Page<VersionFile>(currentPage, pageSize);
            String where = buildWhere();

            PreparedStatement ps = connection.prepareStatement(
                    JdbcUtils.getPageSql(SELECT + where + " order by CREATE_DATE_ desc", page.getStartRow(), pageSize));
            JdbcUtils.fillPreparedStatementParameters(params, ps);
            ResultSet rs = ps.executeQuery();
            page.setData(readRows(rs));
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            ps = connection.prepareStatement("select count(*) from BASK_REPORT_VERSION_FILE" + where);
            JdbcUtils.fillPreparedStatementParameters(params, ps);
            rs = ps.executeQuery();
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return page;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    private List<VersionFile> readRows(ResultSet rs) throws SQLException {
        List<VersionFile> list = new ArrayList<VersionFile>();
        while (rs.next()) {
            VersionFile file = new VersionFile();
            file.setId(rs.getLong(1));
            file.setFileId(rs.getLong(2));
            file.setName(rs.getString(3));
            file.setVersion(rs.getString(4));
            file.setNote(rs.getString(5));
            file.setDigest(rs.getString(6));
            file.setCreateUser(rs.getString(7));
            file.setCreateDate(rs.getTimestamp(8));
            list.add(file);
        }
        return list;
    }

    private String buildWhere() {
        params.clear();
        StringBuilder sb = new StringBuilder();
        if (id != null) {
            append(sb, "ID_ = ?", id);
        }
        if (fileId != null) {
            append(sb, "FILE_ID_ = ?", fileId);
        }
        if (StringUtils.isNotBlank(version)) {
            append(sb, "VERSION_ = ?", version);
        }
        if (StringUtils.isNotBlank(name)) {
            append(sb, "NAME_ like ?", "%" + name + "%");
        }
        if (StringUtils.isNotBlank(versionLike)) {
            append(sb, "VERSION_ like ?", "%" + versionLike + "%");
        }
        if (StringUtils.isNotBlank(note)) {
            append(sb, "NOTE_ like ?", "%" + note + "%");
        }
        return sb.length() > 0 ? " where " + sb : "";
    }

    private void append(StringBuilder sb, String condition, Object param) {
        if (sb.length() > 0) {
            sb.append(" and ");
        }
        sb.append(condition);
        params.add(param);
    }
}
