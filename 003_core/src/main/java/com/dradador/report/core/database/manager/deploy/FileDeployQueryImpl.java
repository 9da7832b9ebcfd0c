/*
 * Reads deployments joined with the name and type of their report file. Setters store optional
 * filters and return the builder. list and page build a WHERE clause from the non-null filters,
 * parse its named placeholders and bind them in order through bindParams. mapRow then maps each
 * row. The left join keeps deployments whose file row is missing, with name and type read as null.
 * Filter fields persist across calls on the same instance.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileDeployQueryImpl implements FileDeployQuery {
    /**
     * A null field means no condition on that column, so with none set every deployment is
     * returned.
     */
    private Long id;
    private String version;
    private Long applyId;
    private Long fileId;
    private String fileNameLike;
    private FileType fileType;

    public FileDeployQuery id(Long id) {
        this.id = id;
        return this;
    }

    @Override
    public List<FileDeploy> list() {
        Connection conn = JdbcUtils.getConnection();
        // Columns are qualified by table because both joined tables have an ID_ column. mapRow
        // reads this list by position.
        String basicSql = "select BASK_REPORT_FILE_DEPLOY.ID_, BASK_REPORT_FILE_DEPLOY.FILE_ID_, BASK_REPORT_FILE_DEPLOY.APPLY_ID_, BASK_REPORT_FILE_DEPLOY.VERSION_, BASK_REPORT_FILE_DEPLOY.CREATE_USER_, BASK_REPORT_FILE_DEPLOY.CREATE_DATE_, BASK_REPORT_FILE_DEPLOY.UPDATE_USER_, BASK_REPORT_FILE_DEPLOY.UPDATE_DATE_, " +
                "BASK_REPORT_FILE.NAME_, BASK_REPORT_FILE.TYPE_ " +
                "from BASK_REPORT_FILE_DEPLOY  left join BASK_REPORT_FILE on BASK_REPORT_FILE_DEPLOY.FILE_ID_=BASK_REPORT_FILE.ID_";
        String whereClause = buildWhereClause();
        PreparedStatement ps;
        try {
            ParsedSql sql = NamedSQLUtils.parseSql(basicSql + whereClause);
            ps = conn.prepareStatement(JdbcUtils.getOriginSql(sql.getOriginalSql()));
            bindParams(sql, ps);

            List<FileDeploy> result = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(mapRow(rs));
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return result;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Conditions follow a fixed order: id, applyId, fileId, version, fileNameLike, fileType. For
     * example, fileId 3 with a fileType gives " WHERE BASK_REPORT_FILE_DEPLOY.FILE_ID_ = :fileId
     * and BASK_REPORT_FILE.TYPE_ = :fileType ". The name and type filters test the joined file
     * table, so a deployment without a file row never matches them.
     */
    private String buildWhereClause() {
        String where = "";
        if (null != id) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE_DEPLOY.ID_ = :id ";
        }

        if (null != applyId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE_DEPLOY.APPLY_ID_ = :applyId ";
        }

        if (null != fileId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE_DEPLOY.FILE_ID_ = :fileId ";
        }

        if (null != version) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE_DEPLOY.VERSION_ = :version ";
        }

        // Only null is checked, so an empty string still adds the condition; once wrapped in
        // percent signs it matches any non-null name.
        if (null != fileNameLike) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE.NAME_ like :fileNameLike ";
        }

        if (null != fileType) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "BASK_REPORT_FILE.TYPE_ = :fileType ";
        }

        if(StringUtils.isNotBlank(where)){
            where = " WHERE " + where;
        }
        return where;
    }

    /**
     * Positions 1 to 8 come from the deployment table and 9 and 10 from the joined file table, so
     * they must stay aligned with the select list in list and page.
     */
    private FileDeploy mapRow(ResultSet rs) throws SQLException {
        FileDeploy obj = new FileDeploy();
        /*统统按照数组下标写*/
        obj.setId(rs.getLong(1));
        obj.setFileId(rs.getLong(2));
        obj.setApplyId(rs.getLong(3));
        obj.setVersion(rs.getString(4));
        obj.setCreateUser(rs.getString(5));
        obj.setCreateDate(rs.getTimestamp(6));
        obj.setUpdateUser(rs.getString(7));
        obj.setUpdateDate(rs.getTimestamp(8));
        obj.setFileName(rs.getString(9));
        // TYPE_ is null when the left join finds no file, so valueOf runs only on a non-blank
        // value and the file type otherwise stays unset.
        String fileTypeStr = rs.getString(10);
        if(StringUtils.isNotBlank(fileTypeStr)) {
            obj.setFileType(FileType.valueOf(fileTypeStr));
        }
        return obj;
    }

    /**
     * The name at list position i binds to parameter i + 1. A field is used only when
     * buildWhereClause emitted its placeholder, which happens only for non-null fields.
     */
    private void bindParams(ParsedSql sql, PreparedStatement ps) throws SQLException {
        for (int i = 0; i < sql.getParameterNames().size(); i++) {
            String name = sql.getParameterNames().get(i);

            if ("id".equals(name)) {
                ps.setLong(i + 1, id);
            }
            if ("applyId".equals(name)) {
                ps.setLong(i + 1, applyId);
            }
            if ("fileId".equals(name)) {
                ps.setLong(i + 1, fileId);
            }
            if ("fileNameLike".equals(name)) {
                // Wraps the text for a substring match: fileNameLike "sales" binds "%sales%". A
                // percent sign or underscore inside the text keeps its like meaning.
                ps.setString(i + 1, "%" + fileNameLike + "%");
            }
            if ("fileType".equals(name)) {
                // The file type is compared by enum name, the same form mapRow reads back with
                // valueOf.
                ps.setString(i + 1, fileType.name());
            }
            if ("version".equals(name)) {
                ps.setString(i + 1, version);
            }
        }
    }

    @Override
    public void page(Page<FileDeploy> page) {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement ps;
        try {
            String basicSql = "select BASK_REPORT_FILE_DEPLOY.ID_, BASK_REPORT_FILE_DEPLOY.FILE_ID_, BASK_REPORT_FILE_DEPLOY.APPLY_ID_, BASK_REPORT_FILE_DEPLOY.VERSION_, BASK_REPORT_FILE_DEPLOY.CREATE_USER_, BASK_REPORT_FILE_DEPLOY.CREATE_DATE_, BASK_REPORT_FILE_DEPLOY.UPDATE_USER_, BASK_REPORT_FILE_DEPLOY.UPDATE_DATE_, " +
                    "BASK_REPORT_FILE.NAME_, BASK_REPORT_FILE.TYPE_ " +
                    "from BASK_REPORT_FILE_DEPLOY  left join BASK_REPORT_FILE on BASK_REPORT_FILE_DEPLOY.FILE_ID_=BASK_REPORT_FILE.ID_";
            String whereClause = buildWhereClause();
            // ORDER BY ID_ is added only to the paged query, so rows come back in a fixed order
            // from page to page; the count query below is built without it.
            String pageSql = JdbcUtils.getPageSql(basicSql + whereClause + " ORDER BY ID_", page.getStartRow(), page.getPageSize());

            ParsedSql sql = NamedSQLUtils.parseSql(pageSql);
            ps = conn.prepareStatement(JdbcUtils.getOriginSql(sql.getOriginalSql()));
            bindParams(sql, ps);
            List<FileDeploy> result = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(mapRow(rs));
            }
            JdbcUtils.closeResultSet(rs);
            // Page data is set before the count runs, so a failing count still throws but leaves
            // the data filled in.
            page.setData(result);

            // The count uses the unpaged, unordered filtered SQL and is parsed again, so its
            // placeholders are bound with the same filter values.
            sql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(basicSql + whereClause));
            ps = conn.prepareStatement(JdbcUtils.getOriginSql(sql.getOriginalSql()));
            bindParams(sql, ps);
            rs = ps.executeQuery();
            // Total rows is set only when the count query returns a row.
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public FileDeployQuery fileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public FileDeployQuery fileNameLike(String fileNameLike) {
        this.fileNameLike = fileNameLike;
        return this;
    }

    @Override
    public FileDeployQuery fileType(FileType fileType) {
        this.fileType = fileType;
        return this;
    }

    @Override
    public FileDeployQuery applyId(Long applyId) {
        this.applyId = applyId;
        return this;
    }

    @Override
    public FileDeployQuery version(String version) {
        this.version = version;
        return this;
    }
}
