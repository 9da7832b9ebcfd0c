/*
 * Builds and runs filtered reads of the file deploy authorization table. Setters record optional
 * filters in fields and return the same object, so calls chain. list and page then call
 * buildWhereClause, which turns each non-null field into a named placeholder. They parse that SQL,
 * bind values in placeholder order through bindParams, and map each row with mapRow. Filters stay
 * set after a query runs, so a reused instance repeats them.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileDeployAuth;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.UserType;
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

public class FileDeployAuthQueryImpl implements FileDeployAuthQuery {
    /**
     * A filter field left null adds no condition, so a query with no filter set returns every row
     * of the table.
     */
    private String userId;
    private UserType userType;
    private Long deployId;
    private Long id;

    /**
     * Setters return this so calls chain, for example createAuthQuery().id(7).list().
     */
    public FileDeployAuthQuery id(Long id) {
        this.id = id;
        return this;
    }

    public FileDeployAuthQuery deployId(Long deployId) {
        this.deployId = deployId;
        return this;
    }

    public FileDeployAuthQuery userId(String userId) {
        this.userId = userId;
        return this;
    }

    public FileDeployAuthQuery userType(UserType userType) {
        this.userType = userType;
        return this;
    }

    /**
     * Conditions are joined with and in a fixed order: id, deployId, userId, userType. With only
     * deployId and userType set the result is " WHERE DEPLOY_ID_ = :deployId  and USER_TYPE_ =
     * :userType ". With no field set it is an empty string.
     */
    private String buildWhereClause() {
        String where = "";
        if (null != id) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "ID_ = :id ";
        }

        if (null != deployId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "DEPLOY_ID_ = :deployId ";
        }

        if (null != userId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "USER_ID_ = :userId ";
        }

        if (null != userType) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "USER_TYPE_ = :userType ";
        }

        // The WHERE keyword is added only once a condition exists, so an unfiltered query is still
        // valid SQL.
        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }
        return where;
    }

    public List<FileDeployAuth> list() {
        Connection conn = JdbcUtils.getConnection();
        String basicSql = "select ID_, DEPLOY_ID_, USER_ID_, USER_TYPE_, EXPORT_PDF_, EXPORT_CSV_, EXPORT_EXCEL_, EXPORT_WORD_, PRINT_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_FILE_DEPLOY_AUTH";
        String whereClause = buildWhereClause();
        PreparedStatement ps;
        try {
            // Named placeholders are parsed out so the statement can be prepared with positional
            // parameters. The parsed names keep their order for bindParams.
            ParsedSql sql = NamedSQLUtils.parseSql(basicSql + whereClause);
            ps = conn.prepareStatement(JdbcUtils.getOriginSql(sql.getOriginalSql()));
            bindParams(sql, ps);

            List<FileDeployAuth> result = new ArrayList<>();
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
            // The connection is closed in finally on success and failure alike; any exception is
            // rethrown wrapped in BaskException.
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Columns are read by position, so these indexes must match the column order of the select
     * lists in list and page. Under JDBC a NULL number reads as 0 and a NULL boolean as false.
     * USER_TYPE_ must hold an exact UserType constant name, or valueOf throws.
     */
    private FileDeployAuth mapRow(ResultSet rs) throws SQLException {
        FileDeployAuth obj = new FileDeployAuth();
        /*统统按照数组下标写*/
        obj.setId(rs.getLong(1));
        obj.setDeployId(rs.getLong(2));
        obj.setUserId(rs.getString(3));
        obj.setUserType(UserType.valueOf(rs.getString(4)));
        obj.setExportPdf(rs.getBoolean(5));
        obj.setExportCsv(rs.getBoolean(6));
        obj.setExportExcel(rs.getBoolean(7));
        obj.setExportWord(rs.getBoolean(8));
        obj.setPrint(rs.getBoolean(9));
        obj.setCreateUser(rs.getString(10));
        obj.setCreateDate(rs.getTimestamp(11));
        obj.setUpdateUser(rs.getString(12));
        obj.setUpdateDate(rs.getTimestamp(13));


        return obj;
    }

    /**
     * JDBC parameters are 1-based, so the name at list position i binds to index i + 1. A field is
     * unboxed or dereferenced only when its placeholder appears, and buildWhereClause emits
     * placeholders only for non-null fields, so the two methods must change together.
     */
    private void bindParams(ParsedSql sql, PreparedStatement ps) throws SQLException {
        for (int i = 0; i < sql.getParameterNames().size(); i++) {
            String name = sql.getParameterNames().get(i);

            if ("id".equals(name)) {
                ps.setLong(i + 1, id);
            }
            if ("deployId".equals(name)) {
                ps.setLong(i + 1, deployId);
            }
            if ("userId".equals(name)) {
                ps.setString(i + 1, userId);
            }
            if ("userType".equals(name)) {
                // The enum is stored by name, the same form mapRow reads back with valueOf.
                ps.setString(i + 1, userType.name());
            }

        }
    }

    public void page(Page<FileDeployAuth> page) {
        Connection conn = JdbcUtils.getConnection();
        PreparedStatement ps;
        try {
            String basicSql = "select ID_, DEPLOY_ID_, USER_ID_, USER_TYPE_, EXPORT_PDF_, EXPORT_CSV_, EXPORT_EXCEL_, EXPORT_WORD_, PRINT_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ from BASK_REPORT_FILE_DEPLOY_AUTH";
            String whereClause = buildWhereClause();
            // The filtered SQL goes to JdbcUtils.getPageSql with the page's start row and page
            // size before placeholders are parsed, so the named parameters are bound in the paged
            // statement.
            String pageSql = JdbcUtils.getPageSql(basicSql + whereClause, page.getStartRow(), page.getPageSize());

            ParsedSql sql = NamedSQLUtils.parseSql(pageSql);
            ps = conn.prepareStatement(JdbcUtils.getOriginSql(sql.getOriginalSql()));
            bindParams(sql, ps);
            List<FileDeployAuth> result = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(mapRow(rs));
            }
            JdbcUtils.closeResultSet(rs);
            // Page data is set before the count query runs, so a failing count still throws but
            // leaves the data already filled in.
            page.setData(result);

            // The count is built from the unpaged filtered SQL and parsed again, so its own
            // placeholder list is bound with the same filter values.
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
}
