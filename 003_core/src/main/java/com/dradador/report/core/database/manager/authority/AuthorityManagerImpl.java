/*
 * Stores authority records in BASK_REPORT_AUTHORITY over plain JDBC. Each write method takes its
 * own connection from JdbcUtils, runs one prepared statement and closes the connection in finally.
 * The reads go through AuthorityQueryImpl and return the first matching row or null.
 */
package com.dradador.report.core.database.manager.authority;

import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class AuthorityManagerImpl implements AuthorityManager {

    /**
     * The id comes from IDGenerator and is set on the passed Authority before the insert, so the
     * caller's object carries the new id afterwards, even if the insert then fails.
     */
    public void add(Authority authority) {
        Connection connection = JdbcUtils.getConnection();
        String sql = "insert into BASK_REPORT_AUTHORITY (ID_, ROLE_ID_, MENU_ID_, AUTH_) values (?, ?, ?, ?)";
        try {

            PreparedStatement preparedStatement = connection.prepareStatement(sql);

            long authorityId = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_AUTHORITY);
            authority.setId(authorityId);
            preparedStatement.setLong(1, authority.getId());
            preparedStatement.setLong(2, authority.getRoleId());
            preparedStatement.setLong(3, authority.getMenuId());
            preparedStatement.setInt(4, authority.getAuth());

            preparedStatement.executeUpdate();

            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            // Any failure, SQLException included, is rethrown wrapped in BaskException; the
            // connection is still closed by the finally block.
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * An id that matches no row deletes nothing and raises no error.
     */
    public void delete(long authorityId) {
        Connection connection = JdbcUtils.getConnection();
        String sql = "delete FROM BASK_REPORT_AUTHORITY where ID_=?";
        try {

            PreparedStatement preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setLong(1, authorityId);

            preparedStatement.executeUpdate();

            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Removes every authority row for the role, whatever its menu.
     */
    public void deleteByRole(long roleId) {
        Connection connection = JdbcUtils.getConnection();
        String sql = "delete FROM BASK_REPORT_AUTHORITY where ROLE_ID_=?";
        try {

            PreparedStatement preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setLong(1, roleId);

            preparedStatement.executeUpdate();

            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    public AuthorityQuery createQuery() {
        return new AuthorityQueryImpl();
    }

    /**
     * Only the AUTH_ column changes; an unknown id updates zero rows without any error.
     */
    public void updateAuth(long authorityId, int auth) {
        Connection connection = JdbcUtils.getConnection();
        String sql = "update BASK_REPORT_AUTHORITY set AUTH_=? where ID_=?";
        try {

            PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setInt(1, auth);
            preparedStatement.setLong(2, authorityId);
            preparedStatement.executeUpdate();

            JdbcUtils.closeStatement(preparedStatement);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public Authority get(long authorityId) {
        // Filters on the id alone; when no row matches, the method returns null instead of
        // throwing.
        List<Authority> authorities = createQuery().id(authorityId).list();
        if (authorities.size() > 0) {
            return authorities.get(0);
        }

        return null;
    }

    @Override
    public Authority get(long menuId, long roleId) {
        // Role and menu filters are combined with "and". If several rows share the same pair, the
        // first row in the database's result order is returned.
        List<Authority> authorities = createQuery().roleId(roleId).menuId(menuId).list();
        if (authorities.size() > 0) {
            return authorities.get(0);
        }

        return null;
    }
}
