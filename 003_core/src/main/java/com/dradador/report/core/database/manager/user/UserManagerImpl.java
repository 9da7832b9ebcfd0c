/*
 * Stores and reads user accounts and their role links in BASK_REPORT_USER and
 * BASK_REPORT_USER_ROLE over plain JDBC. Each method takes its own connection from JdbcUtils,
 * binds values by position, closes the connection in a finally block and rethrows any failure as
 * BaskException. Rows are keyed by ACCOUNT_. get goes through the UserQuery that newQuery builds,
 * while getUnSelectUsers pages the users not yet linked to a role, using named parameters that
 * NamedSQLUtils turns into positional ones.
 */
package com.dradador.report.core.database.manager.user;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class UserManagerImpl implements UserManager {
    @Override
    public List<Role> getUserRoles(long userId) {
        Connection connection = JdbcUtils.getConnection();

        try {
            String sql = "SELECT BASK_REPORT_USER_ROLE.ROLE_ID_, BASK_REPORT_ROLE.NAME_ FROM BASK_REPORT_USER_ROLE " +
                    " left join BASK_REPORT_ROLE on BASK_REPORT_USER_ROLE.ROLE_ID_=BASK_REPORT_ROLE.ID_ WHERE " +
                    "BASK_REPORT_USER_ROLE.USER_ID_=?";

            PreparedStatement preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setLong(1, userId);

            List<Role> roles = new ArrayList<>();
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Role role = new Role();
                role.setId(resultSet.getLong(1));
                role.setName(resultSet.getString(2));

                roles.add(role);
            }

            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(preparedStatement);

            return roles;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void getUnSelectUsers(User user, Page<User> page, long roleId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            String baseSql = "select " +
                    "BASK_REPORT_USER.ACCOUNT_, " +
                    "BASK_REPORT_USER.USERNAME_ " +
                    "from BASK_REPORT_USER";

            String where = "";

            // The account and username filters are joined with or, so a user matching either one
            // passes. With both blank the clause becomes (1=1) and only the role exclusion
            // applies.
            if (StringUtils.isNotBlank(user.getAccount())) {
                if (StringUtils.isNotBlank(where)) {
                    where += " or ";
                }
                where += "BASK_REPORT_USER.ACCOUNT_ like :account ";
            }

            if (StringUtils.isNotBlank(user.getUsername())) {
                if (StringUtils.isNotBlank(where)) {
                    where += " or ";
                }
                where += "BASK_REPORT_USER.USERNAME_ like :username ";

            }

            if (StringUtils.isNotBlank(where)) {
                where = " ( " + where + ") ";
            } else {
                where = " ( 1=1 ) ";
            }

            where = " WHERE BASK_REPORT_USER.ACCOUNT_ not in (select BASK_REPORT_USER_ROLE.ACCOUNT_ from BASK_REPORT_USER_ROLE WHERE BASK_REPORT_USER_ROLE.ROLE_ID_ = :roleId) and " + where;

            // The role exclusion is put in front, so the finished text names roleId first, then
            // account, then username, each at most once.
            baseSql = baseSql + where;

            // NamedSQLUtils parses the :name markers out of the paged SQL, and the loop below
            // binds the parameter names it reports by position.
            ParsedSql ps = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(baseSql, page.getStartRow(), page.getPageSize()));
            String sql = JdbcUtils.getOriginSql(ps.getOriginalSql());
            PreparedStatement statement = connection.prepareStatement(sql);
            // Placeholder i+1 takes the value for the name at list position i, so the list must
            // follow marker order. For account "ab" with a blank username, the names roleId and
            // account give 1 = roleId and 2 = "%ab%", a contains match.
            for (int i = 0; i < ps.getParameterNames().size(); i++) {
                String parameterName = ps.getParameterNames().get(i);
                int index = i + 1;
                if ("roleId".equals(parameterName)) {
                    statement.setLong(index, roleId);
                }
                if ("account".equals(parameterName)) {
                    statement.setString(index, "%" + user.getAccount() + "%");
                }

                if ("username".equals(parameterName)) {
                    statement.setString(index, "%" + user.getUsername() + "%");
                }
            }

            List<User> users = new ArrayList<>();
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                User user1 = new User();
                // Only account and username are selected, so the other User fields stay unset.
                user1.setAccount(resultSet.getString(1));
                user1.setUsername(resultSet.getString(2));

                users.add(user1);
            }
            JdbcUtils.closeResultSet(resultSet);

            page.setData(users);

            // The count runs over baseSql without paging, so totalRows covers every matching user
            // while data holds only the current page. The parameters are bound again because this
            // is a new statement.
            ps = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(baseSql));
            sql = JdbcUtils.getOriginSql(ps.getOriginalSql());
            statement = connection.prepareStatement(sql);
            for (int i = 0; i < ps.getParameterNames().size(); i++) {
                String parameterName = ps.getParameterNames().get(i);
                int index = i + 1;
                if ("roleId".equals(parameterName)) {
                    statement.setLong(index, roleId);
                }
                if ("account".equals(parameterName)) {
                    statement.setString(index, "%" + user.getAccount() + "%");
                }

                if ("username".equals(parameterName)) {
                    statement.setString(index, "%" + user.getUsername() + "%");
                }
            }
            resultSet = statement.executeQuery();

            // If no count row comes back, totalRows keeps whatever value the page already held.
            if (resultSet.next()) {
                page.setTotalRows(resultSet.getLong(1));

            }

            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void add(User user) {
        Connection connection = JdbcUtils.getConnection();
        try {
            user.setCreateDate(new Timestamp(System.currentTimeMillis()));
            user.setUpdateDate(new Timestamp(System.currentTimeMillis()));

            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_USER " +
                    "(ACCOUNT_, USERNAME_, PASSWORD_, ENABLE_, ADMIN_, EMAIL_, DESC_, CREATE_USER_, CREATE_DATE_) values " +
                    "(?, ?, ?, ?, ?, ?, ?, ?, ?)");

            statement.setString(1, user.getAccount());
            statement.setString(2, user.getUsername());
            statement.setString(3, user.getPassword());
            statement.setBoolean(4, user.isEnable());
            statement.setBoolean(5, user.isAdmin());
            statement.setString(6, user.getEmail());
            statement.setString(7, user.getDesc());
            statement.setString(8, user.getCreateUser());
            statement.setTimestamp(9, new Timestamp(user.getCreateDate().getTime()));

            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }

    }

    @Override
    public void update(User user) {
        Connection connection = JdbcUtils.getConnection();
        try {
            user.setUpdateDate(new Timestamp(System.currentTimeMillis()));

            PreparedStatement statement = connection.prepareStatement("update BASK_REPORT_USER set " +
                    "USERNAME_=?, EMAIL_=?, SECRET_KEY_=?, EXPIR_DATE_=?, DESC_=?, ADMIN_=?, ENABLE_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ACCOUNT_=?");

            statement.setString(1, user.getUsername());
            statement.setString(2, user.getEmail());
            statement.setString(3, user.getSecretKey());
            // A null expiry date is written as SQL NULL, which clears any stored expiry.
            if (user.getExpirDate() != null) {
                statement.setTimestamp(4, new Timestamp(user.getExpirDate().getTime()));
            } else {
                statement.setTimestamp(4, null);
            }
            statement.setString(5, user.getDesc());
            statement.setBoolean(6, user.isAdmin());
            statement.setBoolean(7, user.isEnable());
            statement.setString(8, user.getUpdateUser());
            statement.setTimestamp(9, new Timestamp(user.getUpdateDate().getTime()));
            // ACCOUNT_ is the key in the where clause, so this method cannot change the account
            // itself.
            statement.setString(10, user.getAccount());

            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void remove(String account) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("delete FROM BASK_REPORT_USER where ACCOUNT_=?");
            statement.setString(1, account);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void enable(String account, String self, boolean enable) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("update BASK_REPORT_USER set ENABLE_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ACCOUNT_=?");
            statement.setBoolean(1, enable);
            statement.setString(2, self);
            statement.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            statement.setString(4, account);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public User get(String account) {
        // Looks the user up through the query object and returns the first match, or null when
        // none exists.
        List<User> users = newQuery().id(account).list();
        if (users.size() > 0) return users.get(0);
        return null;
    }

    @Override
    public void changePassword(String account, String self, String password) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("update BASK_REPORT_USER set " +
                    "PASSWORD_=? , SECRET_KEY_=?, EXPIR_DATE_=?, UPDATE_USER_=?, UPDATE_DATE_=? where ACCOUNT_=?");

            statement.setString(1, password);
            statement.setString(2, null);
            statement.setTimestamp(3, null);
            statement.setString(4, self);
            statement.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            statement.setString(6, account);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public void changeEmail(String account, String email) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("update BASK_REPORT_USER set EMAIL_=? where ACCOUNT_=?");
            statement.setString(1, email);
            statement.setString(2, account);
            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public UserQuery newQuery() {
        return new UserQueryImpl();
    }

}
