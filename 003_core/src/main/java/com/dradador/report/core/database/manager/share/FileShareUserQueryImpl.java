/*
 * Looks up access rows for shares, joining each row to its share so that it can filter on the
 * share's expiry date, and returns them as a list or as one page with a total count. The setters
 * only record filters. list and page build the same WHERE clause, which always ends with an expiry
 * condition bound to the current time, then parse the named parameters and bind them by name in
 * bindParams. Rows are mapped by position into FileShareAuth.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShareAuth;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class FileShareUserQueryImpl implements FileShareUserQuery {
    /**
     * A null filter field adds no condition; the fields that are set are combined with and.
     */
    private String shareId;
    private UserType userType;
    private String userId;

    @Override
    public FileShareUserQuery shareId(String shareId) {
        this.shareId = shareId;
        return this;
    }

    @Override
    public FileShareUserQuery userId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public FileShareUserQuery userType(UserType userType) {
        this.userType = userType;
        return this;
    }

    @Override
    public List<FileShareAuth> list() {
        Connection connection = JdbcUtils.getConnection();

        // The LEFT JOIN pulls EXPIRY_DATE_ from the share table so that expired grants can be
        // filtered out.
        String sql = "SELECT BASK_REPORT_FILE_SHARE_USER.ID_, BASK_REPORT_FILE_SHARE_USER.SHARE_ID_, BASK_REPORT_FILE_SHARE_USER.USER_ID_, BASK_REPORT_FILE_SHARE_USER.USER_TYPE_, BASK_REPORT_FILE_SHARE_USER.CREATE_USER_, BASK_REPORT_FILE_SHARE_USER.CREATE_DATE_, BASK_REPORT_FILE_SHARE.EXPIRY_DATE_ from BASK_REPORT_FILE_SHARE_USER LEFT JOIN BASK_REPORT_FILE_SHARE on BASK_REPORT_FILE_SHARE.ID_=BASK_REPORT_FILE_SHARE_USER.SHARE_ID_";

        String where = "";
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

        if (null != shareId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }

            where += "SHARE_ID_ = :shareId ";
        }

        // Adds the joiner only when an earlier filter exists; with no filter set, the clause is
        // just the expiry condition.
        if (StringUtils.isNotBlank(where)) {
            where += " and ";
        }

        where += " EXPIRY_DATE_ >= :expiryDate ";

        // The clause is never empty at this point, so WHERE is always added. Because EXPIRY_DATE_
        // >= now is not true for NULL, grants on shares without an expiry date, or grants whose
        // share row is missing from the join, are never returned.
        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }

        sql += where;

        try {
            ParsedSql parsedSql = NamedSQLUtils.parseSql(sql);
            String execSql = JdbcUtils.getOriginSql(parsedSql.getOriginalSql());

            PreparedStatement ps = connection.prepareStatement(execSql);
            bindParams(parsedSql, ps);

            List<FileShareAuth> list = new ArrayList<>();

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                FileShareAuth share = toFileShareAuth(rs);
                list.add(share);
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return list;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Reads six columns by position and skips the joined EXPIRY_DATE_. A USER_TYPE_ value that is
     * not a UserType constant name makes valueOf throw, and the caller rethrows that as
     * BaskException.
     */
    private FileShareAuth toFileShareAuth(ResultSet rs) throws SQLException {
        FileShareAuth fileShareAuth = new FileShareAuth();

        int index = 1;
        fileShareAuth.setId(rs.getLong(index++));
        fileShareAuth.setShareId(rs.getString(index++));
        fileShareAuth.setUserId(rs.getString(index++));
        fileShareAuth.setUserType(UserType.valueOf(rs.getString(index++)));
        fileShareAuth.setCreateUser(rs.getString(index++));
        fileShareAuth.setCreateDate(rs.getTimestamp(index++));

        return fileShareAuth;
    }

    private void bindParams(ParsedSql parsedSql, PreparedStatement ps) throws SQLException {
        // Example: with userId and shareId set, the names are userId, shareId and expiryDate,
        // bound to slots 1, 2 and 3 in that order.
        for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
            String str = parsedSql.getParameterNames().get(i);
            int index = i + 1;

            if ("userId".equals(str)) {
                ps.setString(index, userId);
            }

            if ("userType".equals(str)) {
                // name() is reached only when userType is set, because :userType appears in the
                // SQL only then.
                ps.setString(index, userType.name());
            }

            if ("shareId".equals(str)) {
                ps.setString(index, shareId);
            }

            if ("expiryDate".equals(str)) {
                // The cutoff is the moment of binding, so each statement, including the count in
                // page, compares against its own current time.
                ps.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
            }
        }
    }

    @Override
    public void page(Page<FileShareAuth> page) {
        Connection connection = JdbcUtils.getConnection();

        try {
            String sql = "SELECT BASK_REPORT_FILE_SHARE_USER.ID_, BASK_REPORT_FILE_SHARE_USER.SHARE_ID_, BASK_REPORT_FILE_SHARE_USER.USER_ID_, BASK_REPORT_FILE_SHARE_USER.USER_TYPE_, BASK_REPORT_FILE_SHARE_USER.CREATE_USER_, BASK_REPORT_FILE_SHARE_USER.CREATE_DATE_, BASK_REPORT_FILE_SHARE.EXPIRY_DATE_ from BASK_REPORT_FILE_SHARE_USER LEFT JOIN BASK_REPORT_FILE_SHARE on BASK_REPORT_FILE_SHARE.ID_=BASK_REPORT_FILE_SHARE_USER.SHARE_ID_";

            String where = "";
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

            if (null != shareId) {
                if (StringUtils.isNotBlank(where)) {
                    where += " and ";
                }

                where += "SHARE_ID_ = :shareId ";
            }

            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }

            where += " EXPIRY_DATE_ >= :expiryDate ";

            if (StringUtils.isNotBlank(where)) {
                where = " WHERE " + where;
            }

            sql += where;

            // 查询
            String pageSql = JdbcUtils.getPageSql(sql + " ORDER BY ID_", page.getStartRow(), page.getPageSize());

            ParsedSql parsedSql = NamedSQLUtils.parseSql(pageSql);

            String execSql = JdbcUtils.getOriginSql(parsedSql.getOriginalSql());

            PreparedStatement ps = connection.prepareStatement(execSql);
            bindParams(parsedSql, ps);

            List<FileShareAuth> list = new ArrayList<>();

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                FileShareAuth item = toFileShareAuth(rs);
                list.add(item);
            }
            JdbcUtils.closeResultSet(rs);

            page.setData(list);

            // 计数
            String countSql = JdbcUtils.getCountSql(sql);

            parsedSql = NamedSQLUtils.parseSql(countSql);

            ps = connection.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
            bindParams(parsedSql, ps);

            rs = ps.executeQuery();
            // totalRows is set only when the count query returns a row.
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }
            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
