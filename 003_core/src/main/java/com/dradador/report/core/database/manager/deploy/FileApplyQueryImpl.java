/*
 * Reads file applies from BASK_REPORT_FILE_APPLY. The setters store optional filters on the
 * instance and return this. buildWhereClause turns each non-null filter into a named placeholder.
 * NamedSQLUtils parses the SQL, and bindParams fills the values by name. list() returns every
 * match. page() fetches one window, ordered by ID_, and then runs a count over the same filters to
 * fill in the total rows. Both paths share mapRow.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.ApplyStatus;
import com.dradador.report.core.database.model.ApplyType;
import com.dradador.report.core.database.model.FileApply;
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

public class FileApplyQueryImpl implements FileApplyQuery {

    /**
     * Each filter is ignored while null. With all four null, every row matches.
     */
    private Long id;
    private Long fileId;
    private String createUser;
    private ApplyStatus applyStatus;

    @Override
    public FileApplyQuery id(Long id) {
        this.id = id;
        return this;
    }

    @Override
    public FileApplyQuery fileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public FileApplyQuery applyStatus(ApplyStatus applyStatus) {
        this.applyStatus = applyStatus;
        return this;
    }

    @Override
    public FileApplyQuery createUser(String createUser) {
        this.createUser = createUser;
        return this;
    }

    @Override
    public List<FileApply> list() {
        Connection conn = JdbcUtils.getConnection();

        StringBuilder builder = new StringBuilder();

        builder.append("select ID_, ");
        builder.append("FILE_ID_, ");
        builder.append("TITLE_, ");
        builder.append("DESC_, ");
        builder.append("TYPE_, ");
        builder.append("STATUS_, ");
        builder.append("CREATE_USER_, ");
        builder.append("CREATE_DATE_, ");
        builder.append("UPDATE_USER_, ");
        builder.append("UPDATE_DATE_ ");
        builder.append("from ");
        builder.append("BASK_REPORT_FILE_APPLY");

        // The clause is built from the fields as they are at call time, so filters must be set
        // before list() or page().
        String where = buildWhereClause();

        try {
            ParsedSql parsedSql = NamedSQLUtils.parseSql(builder.append(where).toString());
            PreparedStatement pstmt = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));

            bindParams(parsedSql, pstmt);

            List<FileApply> list = new ArrayList<>();

            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(mapRow(rs));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);
            return list;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    private FileApply mapRow(ResultSet rs) throws SQLException {
        FileApply pro = new FileApply();
        pro.setId(rs.getLong(1));
        pro.setFileId(rs.getLong(2));
        pro.setTitle(rs.getString(3));
        pro.setDesc(rs.getString(4));
        // The TYPE_ and STATUS_ text must be an exact constant name. Any other value makes valueOf
        // throw IllegalArgumentException, which list() wraps in BaskException.
        pro.setType(ApplyType.valueOf(rs.getString(5)));
        pro.setState(ApplyStatus.valueOf(rs.getString(6)));
        pro.setCreateUser(rs.getString(7));
        pro.setCreateDate(rs.getTimestamp(8));
        pro.setUpdateUser(rs.getString(9));
        pro.setUpdateDate(rs.getTimestamp(10));
        return pro;
    }

    /**
     * Non-null filters are joined with "and" in a fixed order: id, fileId, applyStatus,
     * createUser. For example, fileId 5 with createUser "u1" gives " WHERE FILE_ID_ = :fileId  and
     * CREATE_USER_ = :createUser ". With no filters it returns "".
     */
    private String buildWhereClause() {
        String where = "";

        if (null != id) {
            if (StringUtils.isNotBlank(where)) {
                where = where + " and ";
            }
            where = where + "ID_ = :id ";
        }

        if (null != fileId) {
            if (StringUtils.isNotBlank(where)) {
                where = where + " and ";
            }
            where = where + "FILE_ID_ = :fileId ";
        }
        if (null != applyStatus) {
            if (StringUtils.isNotBlank(where)) {
                where = where + " and ";
            }
            where = where + "STATUS_ = :applyStatus ";
        }
        if (null != createUser) {
            if (StringUtils.isNotBlank(where)) {
                where = where + " and ";
            }
            where = where + "CREATE_USER_ = :createUser ";
        }

        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }
        return where;
    }

    /**
     * Binds by name rather than by filter order, so it works for whatever names the parsed SQL
     * holds, in whatever order. Each one binds at its list index plus one.
     */
    private void bindParams(ParsedSql parsedSql, PreparedStatement pstmt) throws SQLException {
        int count = 0;
        for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
            String param = parsedSql.getParameterNames().get(i);
            count = i + 1;

            if ("id".equals(param)) {
                pstmt.setLong(count, id);
                continue;
            }
            if ("fileId".equals(param)) {
                pstmt.setLong(count, fileId);
                continue;
            }
            if ("applyStatus".equals(param)) {
                // Bound as the enum name, to match how STATUS_ is written.
                pstmt.setString(count, applyStatus.name());
                continue;
            }
            if ("createUser".equals(param)) {
                pstmt.setString(count, createUser);
                continue;
            }
        }
    }

    @Override
    public void page(Page<FileApply> page) {
        Connection conn = JdbcUtils.getConnection();
        try {
            StringBuilder builder = new StringBuilder();

            builder.append("select ID_, ");
            builder.append("FILE_ID_, ");
            builder.append("TITLE_, ");
            builder.append("DESC_, ");
            builder.append("TYPE_, ");
            builder.append("STATUS_, ");
            builder.append("CREATE_USER_, ");
            builder.append("CREATE_DATE_, ");
            builder.append("UPDATE_USER_, ");
            builder.append("UPDATE_DATE_ ");
            builder.append("from ");
            builder.append("BASK_REPORT_FILE_APPLY");

            String where = buildWhereClause();

            builder.append(where);
            // ORDER BY goes only onto the paged text. The builder itself stays unordered and is
            // reused below for the count.
            String sql = builder.toString() + " ORDER BY ID_";

            // The window starts at page.getStartRow() and holds at most page.getPageSize() rows.
            ParsedSql parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(sql, page.getStartRow(), page.getPageSize()));

            PreparedStatement pstmt = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));

            bindParams(parsedSql, pstmt);

            List<FileApply> list = new ArrayList<>();

            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(mapRow(rs));
            }

            JdbcUtils.closeResultSet(rs);
            // The data is set before the count query runs, so a failing count still leaves the
            // page's data filled in before BaskException is thrown.
            page.setData(list);

            // The count uses the same WHERE and placeholders, so bindParams is called again on the
            // new statement.
            parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(builder.toString()));
            pstmt = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
            bindParams(parsedSql, pstmt);

            rs = pstmt.executeQuery();
            // If the count query returns no row, the page's total rows are left as they were.
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }

            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }
}
