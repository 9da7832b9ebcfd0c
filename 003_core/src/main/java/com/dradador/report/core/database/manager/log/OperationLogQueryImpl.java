/*
 * Runs filtered, newest-first queries over the BASK_REPORT_LOG_OPERATION table and maps each row
 * to an OperationLog. Callers set filters through fluent setters that store a value and return
 * this. paging or list then calls buildWhere, which rebuilds the shared params list and a where
 * fragment from whichever filters are set, so placeholders and bind values stay in the same order.
 * paging runs a page query and then a count query, both with that fragment and those params on one
 * connection. Any exception is wrapped in BaskException, and the connection is closed in finally.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.OperationLog;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperationLogQueryImpl implements OperationLogQuery {

    private String userId;
    private String userIdLike;
    private String ip;
    private String username;
    private String category;
    private String categoryLike;
    private List<String> categoryIn;
    private List<String> actionIn;
    private Date dateBegin;
    private Date dateEnd;

    /**
     * Bind values in the order buildWhere appends placeholders; it is cleared and refilled on
     * every buildWhere call, so it only matches the fragment from the latest call.
     */
    private List<Object> params = new ArrayList<Object>();

    protected OperationLogQueryImpl() {

    }

    @Override
    public Page<OperationLog> paging(int pageNo, int pageSize) {

        String sql = "select ID_,USER_ID_,USER_NAME_,IP_, USER_AGENT_, CATEGORY_, ACTION_, ITEM_ID_, CONTENT_, CREATE_DATE_ from BASK_REPORT_LOG_OPERATION";

        Connection connection = JdbcUtils.getConnection();

        try {
            // buildWhere must run before the statement is filled, because it is what fills params.
            StringBuilder sb = buildWhere(connection);

            if (sb.length() > 0) {
                // Each clause in the fragment starts with a space, so " where" + " USER_ID_ = ?"
                // yields "where USER_ID_ = ?".
                sql += " where" + sb.toString();
            }

            sql += " order by CREATE_DATE_ desc";

            Page<OperationLog> page = new Page<OperationLog>(pageNo, pageSize);

            // The paged SQL is built from the ordered query plus the page's start row and size;
            // the where fragment and params are reused unchanged.
            PreparedStatement pstmt = connection.prepareStatement(JdbcUtils.getPageSql(sql, page.getStartRow(), pageSize));

            JdbcUtils.fillPreparedStatementParameters(params, pstmt);

            ResultSet rs = pstmt.executeQuery();

            List<OperationLog> list = readLogs(rs);

            page.setData(list);

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            // The count query reuses the same fragment without the order by, and params are bound
            // again because this is a new statement.
            String countsql = "select count(*) from BASK_REPORT_LOG_OPERATION";

            if (sb.length() > 0) {
                countsql += " where" + sb.toString();
            }

            pstmt = connection.prepareStatement(countsql);

            JdbcUtils.fillPreparedStatementParameters(params, pstmt);

            rs = pstmt.executeQuery();

            // If the count query returns no row, totalRows keeps whatever value the Page already
            // had.
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            return page;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public List<OperationLog> list() {
        String sql = "select ID_,USER_ID_,USER_NAME_,IP_, USER_AGENT_, CATEGORY_, ACTION_, ITEM_ID_, CONTENT_, CREATE_DATE_ from BASK_REPORT_LOG_OPERATION";

        Connection connection = JdbcUtils.getConnection();

        try {
            StringBuilder sb = buildWhere(connection);

            if (sb.length() > 0) {
                sql += " where" + sb.toString();
            }

            sql += " order by CREATE_DATE_ desc";

            PreparedStatement pstmt = connection.prepareStatement(sql);

            JdbcUtils.fillPreparedStatementParameters(params, pstmt);

            ResultSet rs = pstmt.executeQuery();

            List<OperationLog> list = readLogs(rs);

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            return list;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Columns are read by position, so the select lists in paging and list must keep this order:
     * ID_ first, and CREATE_DATE_ tenth, read as a timestamp.
     */
    private List<OperationLog> readLogs(ResultSet rs) throws SQLException {
        List<OperationLog> list = new ArrayList<OperationLog>();

        while (rs.next()) {
            OperationLog log = new OperationLog();

            log.setId(rs.getLong(1));
            log.setUserId(rs.getString(2));
            log.setUsername(rs.getString(3));
            log.setIp(rs.getString(4));
            log.setUserAgent(rs.getString(5));
            log.setCategory(rs.getString(6));
            log.setAction(rs.getString(7));
            log.setItemId(rs.getString(8));
            log.setContent(rs.getString(9));
            log.setCreateDate(rs.getTimestamp(10));

            list.add(log);
        }

        return list;
    }

    /**
     * Each non-blank string filter and each non-null list or date adds one clause, joined with "
     * and". For example, userId "u1" and username "bob" give " USER_ID_ = ? and USER_NAME_ like ?"
     * with params ["u1", "%bob%"].
     */
    private StringBuilder buildWhere(Connection connection) {

        // Without this, calling list or paging twice on one instance would leave the first call's
        // values ahead of the new placeholders.
        params.clear();

        StringBuilder sb = new StringBuilder();

        if (StringUtils.isNotBlank(userId)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" USER_ID_ = ?");
            params.add(userId);
        }

        if (StringUtils.isNotBlank(ip)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" IP_ = ?");
            params.add(ip);
        }

        if (StringUtils.isNotBlank(userIdLike)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" USER_ID_ like ?");
            // Like filters wrap the value in % for a substring match; any % or _ already inside
            // the value also acts as a SQL wildcard.
            params.add("%" + userIdLike + "%");
        }

        if (StringUtils.isNotBlank(username)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" USER_NAME_ like ?");
            params.add("%" + username + "%");
        }

        if (StringUtils.isNotBlank(category)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }
            sb.append(" CATEGORY_ = ?");

            params.add(category);
        }

        if (StringUtils.isNotBlank(categoryLike)) {
            if (sb.length() > 0) {
                sb.append(" and");
            }
            sb.append(" CATEGORY_ like ?");

            params.add("%" + categoryLike + "%");
        }

        // categoryIn ["a", "b"] gives " CATEGORY_ in (?,?)" with two params. An empty list gives "
        // CATEGORY_ in (null)", which matches no row, because comparing a value with null is never
        // true in SQL.
        if (categoryIn != null) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" CATEGORY_ in (");

            for (int i = 0; i < categoryIn.size(); i++) {
                String value = categoryIn.get(i);

                sb.append("?");

                if (i + 1 < categoryIn.size()) {
                    sb.append(",");
                }

                params.add(value);
            }

            sb.append(categoryIn.isEmpty() ? "null)" : ")");
        }

        // Built the same way as categoryIn, so an empty list here also matches nothing, while a
        // null list adds no clause at all.
        if (actionIn != null) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" ACTION_ in (");

            for (int i = 0; i < actionIn.size(); i++) {
                String value = actionIn.get(i);

                sb.append("?");

                if (i + 1 < actionIn.size()) {
                    sb.append(",");
                }

                params.add(value);
            }

            sb.append(actionIn.isEmpty() ? "null)" : ")");
        }

        // Both date bounds are exclusive, so a row created exactly at dateBegin or at dateEnd is
        // left out.
        if (dateBegin != null) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" CREATE_DATE_ > ?");
            params.add(dateBegin);
        }

        if (dateEnd != null) {
            if (sb.length() > 0) {
                sb.append(" and");
            }

            sb.append(" CREATE_DATE_ < ?");
            params.add(dateEnd);
        }

        return sb;
    }

    /**
     * Passing null or a blank string turns this filter off, since buildWhere skips blank values;
     * the same applies to the other string setters.
     */
    @Override
    public OperationLogQuery userId(String userId) {
        this.userId = userId;

        return this;
    }

    @Override
    public OperationLogQuery username(String username) {
        this.username = username;

        return this;
    }

    @Override
    public OperationLogQuery category(String category) {
        this.category = category;

        return this;
    }

    /**
     * The list is stored as given and read only when a query runs, so later changes to it by the
     * caller affect that query.
     */
    @Override
    public OperationLogQuery categoryIn(List<String> categoryIn) {
        this.categoryIn = categoryIn;

        return this;
    }

    @Override
    public OperationLogQuery actionIn(List<String> actionIn) {
        this.actionIn = actionIn;

        return this;
    }

    /**
     * Null removes the lower bound; dateEnd works the same way for the upper bound.
     */
    @Override
    public OperationLogQuery dateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;

        return this;
    }

    @Override
    public OperationLogQuery dateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;

        return this;
    }

    @Override
    public OperationLogQuery userIdLike(String userIdLike) {
        this.userIdLike = userIdLike;

        return this;
    }

    @Override
    public OperationLogQuery categoryLike(String categoryLike) {
        this.categoryLike = categoryLike;

        return this;
    }

    @Override
    public OperationLogQuery ip(String ip) {
        this.ip = ip;

        return this;
    }
}
