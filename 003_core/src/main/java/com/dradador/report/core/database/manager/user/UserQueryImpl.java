/*
 * Builds and runs user searches over BASK_REPORT_USER. The four setters only record criteria and
 * return this. list() and paging() then clear params, call buildWhere to turn each non-null
 * criterion into a positional clause plus its bound value, and execute through JdbcUtils on a
 * fresh connection. paging runs a page-limited data query and a separate count query, while list
 * runs the full query. Both order by CREATE_DATE_ desc and map rows with toUsers.
 */
package com.dradador.report.core.database.manager.user;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserQueryImpl implements UserQuery {
    /**
     * Null means the criterion is not applied; account is an exact match, and the three Like
     * fields become contains patterns.
     */
    private String account;
    private String accountLike;
    private String usernameLike;
    private String descLike;

    /**
     * Values bound to the ? placeholders, in the order buildWhere appends them. The list lives on
     * the instance and is cleared at the start of each run, so repeated list() or paging() calls
     * on one query bind the same values.
     */
    private List<Object> params = new ArrayList<>();

    @Override
    public UserQuery idLike(String account) {
        this.accountLike = account;
        return this;
    }

    @Override
    public UserQuery id(String account) {
        this.account = account;
        return this;
    }

    @Override
    public UserQuery nameLike(String username) {
        this.usernameLike = username;
        return this;
    }

    @Override
    public UserQuery descLike(String desc) {
        this.descLike = desc;
        return this;
    }

    @Override
    public Page<User> paging(int pageNo, int pageSize) {
        String baseSql = "select ACCOUNT_, USERNAME_, PASSWORD_, ENABLE_, ADMIN_, EMAIL_, SECRET_KEY_, EXPIR_DATE_, DESC_, CREATE_USER_, UPDATE_USER_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_USER";

        this.params.clear();
        StringBuilder whereClause = buildWhere();

        if (whereClause.length() > 0) {
            baseSql += " where " + whereClause.toString();
        }

        String orderBy = " order by CREATE_DATE_ desc";
        Connection connection = JdbcUtils.getConnection();
        try {
            Page<User> page = new Page<>(pageNo, pageSize);
            ParsedSql ps1 = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(baseSql + orderBy, page.getStartRow(), page.getPageSize()));
            String sql1 = JdbcUtils.getOriginSql(ps1.getOriginalSql());
            PreparedStatement statement1 = connection.prepareStatement(sql1);
            JdbcUtils.fillPreparedStatementParameters(params, statement1);
            ResultSet resultSet = statement1.executeQuery();

            List<User> users = toUsers(resultSet);
            page.setData(users);
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement1);

            ParsedSql ps2 = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(baseSql));
            String sql2 = JdbcUtils.getOriginSql(ps2.getOriginalSql());
            PreparedStatement statement2 = connection.prepareStatement(sql2);
            JdbcUtils.fillPreparedStatementParameters(params, statement2);
            ResultSet resultSet2 = statement2.executeQuery();
            // Without a count row, totalRows is not set here.
            if (resultSet2.next()) {
                page.setTotalRows(resultSet2.getLong(1));
            }
            JdbcUtils.closeResultSet(resultSet2);
            JdbcUtils.closeStatement(statement2);

            return page;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Appends criteria in a fixed order (account, accountLike, usernameLike, descLike) joined with
     * and, and pushes each value into params at the same time so placeholder and value positions
     * match. For example, idLike("ad") with nameLike("x") gives ACCOUNT_ like ? and USERNAME_ like
     * ? with params %ad%, %x%. An empty string is still non-null, so it produces %% and matches
     * any non-null value. With no criteria the builder stays empty and callers add no where.
     */
    private StringBuilder buildWhere() {
        StringBuilder where = new StringBuilder();

        if (this.account != null) {
            if (where.length() > 0) {
                where.append(" and");
            }
            where.append(" ACCOUNT_ = ?");
            params.add(this.account);
        }

        if (this.accountLike != null) {
            if (where.length() > 0) {
                where.append(" and");
            }
            where.append(" ACCOUNT_ like ?");
            params.add("%" + this.accountLike + "%");
        }

        if (this.usernameLike != null) {
            if (where.length() > 0) {
                where.append(" and");
            }
            where.append(" USERNAME_ like ?");
            params.add("%" + this.usernameLike + "%");
        }

        if (this.descLike != null) {
            if (where.length() > 0) {
                where.append(" and");
            }
            where.append(" DESC_ like ?");
            params.add("%" + this.descLike + "%");
        }

        return where;
    }

    /**
     * Reads columns by position 1 to 13, matching the select list shared by list() and paging(),
     * so adding or reordering a column there means changing these indexes. Consumes the result set
     * but leaves closing it to the caller.
     */
    private List<User> toUsers(ResultSet resultSet) throws SQLException {
        List<User> users = new ArrayList<>();
        while (resultSet.next()) {
            User user = new User();
            user.setAccount(resultSet.getString(1));
            user.setUsername(resultSet.getString(2));
            user.setPassword(resultSet.getString(3));
            user.setEnable(resultSet.getBoolean(4));
            user.setAdmin(resultSet.getBoolean(5));
            user.setEmail(resultSet.getString(6));
            user.setSecretKey(resultSet.getString(7));
            user.setExpirDate(resultSet.getTimestamp(8));
            user.setDesc(resultSet.getString(9));
            user.setCreateUser(resultSet.getString(10));
            user.setUpdateUser(resultSet.getString(11));
            user.setCreateDate(resultSet.getTimestamp(12));
            user.setUpdateDate(resultSet.getTimestamp(13));

            users.add(user);
        }

        return users;
    }

    @Override
    public List<User> list() {
        String baseSql = "select ACCOUNT_, USERNAME_, PASSWORD_, ENABLE_, ADMIN_, EMAIL_, SECRET_KEY_, EXPIR_DATE_, DESC_, CREATE_USER_, UPDATE_USER_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_USER";

        this.params.clear();
        StringBuilder whereClause = buildWhere();

        if (whereClause.length() > 0) {
            baseSql += " where " + whereClause.toString();
        }

        String orderBy = " order by CREATE_DATE_ desc";

        Connection connection = JdbcUtils.getConnection();
        try {

            ParsedSql ps = NamedSQLUtils.parseSql(baseSql + orderBy);
            String sql = JdbcUtils.getOriginSql(ps.getOriginalSql());
            PreparedStatement statement = connection.prepareStatement(sql);
            JdbcUtils.fillPreparedStatementParameters(params, statement);
            ResultSet resultSet = statement.executeQuery();

            List<User> users = toUsers(resultSet);
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement);
            return users;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
