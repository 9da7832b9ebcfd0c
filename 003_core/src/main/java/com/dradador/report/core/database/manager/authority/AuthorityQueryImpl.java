/*
 * Looks up authority rows, each joined to its menu entry, filtered by any mix of three optional
 * ids. Callers set filters through chained setters, then call list. list adds one equality
 * condition for each non-null filter, parses the named placeholders and binds the stored values by
 * name. Each row becomes an Authority marked as role-based. The filter fields are state shared by
 * the setters, list and the binding step, so setters must run before list.
 */
package com.dradador.report.core.database.manager.authority;

import com.dradador.report.core.database.model.Authority;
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

public class AuthorityQueryImpl implements AuthorityQuery {
    private Long authorityId;

    private Long roleId;

    private Long menuId;

    public AuthorityQuery id(Long authorityId) {
        this.authorityId = authorityId;
        return this;
    }

    public AuthorityQuery roleId(Long roleId) {
        this.roleId = roleId;
        return this;
    }

    public AuthorityQuery menuId(Long menuId) {
        this.menuId = menuId;
        return this;
    }

    /**
     * With no filter set, no WHERE clause is added and every authority row is returned.
     */
    public List<Authority> list() {
        Connection connection = JdbcUtils.getConnection();
        String elementSql = "select auth.ID_, auth.ROLE_ID_, auth.MENU_ID_, menu.NAME_, menu.TYPE_, menu.PATH_, menu.ICON_, auth.AUTH_ from BASK_REPORT_AUTHORITY auth left join BASK_REPORT_MENU menu on auth.MENU_ID_=menu.ID_";
        String where = "" ;

        if (null != authorityId) {
            // A non-blank clause means an earlier condition exists, so " and " goes only between
            // conditions, never in front of the first one.
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "auth.ID_ = :id ";
        }

        if (null != roleId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "auth.ROLE_ID_ = :roleId ";
        }

        if (null != menuId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }
            where += "auth.MENU_ID_ = :menuId ";
        }

        // The WHERE keyword is added only when at least one condition was built.
        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }

        elementSql += where;
        try {
            ParsedSql parsedSql = NamedSQLUtils.parseSql(elementSql);
            String exeSql = parsedSql.getOriginalSql();

            PreparedStatement preparedStatement =connection.prepareStatement(JdbcUtils.getOriginSql(exeSql));

            // Binding must come before executeQuery, because every placeholder in the built SQL
            // needs a value.
            this.bindParameters(parsedSql, preparedStatement);

            List<Authority> authorities = new ArrayList<>();

            ResultSet rs = preparedStatement.executeQuery();
            while (rs.next()) {
                authorities.add(toAuthority(rs));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(preparedStatement);

            return authorities;
        } catch (Exception e) {
            // Any failure in parsing, preparing, binding or reading is rethrown as a
            // BaskException, and the finally block still closes the connection.
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Columns are read by position, so they must stay in the same order as the select list in
     * list.
     */
    private Authority toAuthority(ResultSet rs) throws SQLException {
        Authority authority = new Authority();
        authority.setId(rs.getLong(1));
        authority.setRoleId(rs.getLong(2));
        authority.setMenuId(rs.getLong(3));
        authority.setName(rs.getString(4));
        authority.setType(rs.getString(5));
        // For type "package" the resource URL is built from the menu id, so menu id 12 gives
        // "package.12". Other types use PATH_.
        authority.setResourceUrl("package".equals(authority.getType()) ? authority.getType() + "." + Long.toString(authority.getMenuId()) : rs.getString(6));
        authority.setIcon(rs.getString(7));
        authority.setUserType(UserType.role);
        authority.setAuth(rs.getInt(8));

        return authority;
    }

    /**
     * Placeholders are only emitted for non-null filters, so each setLong here gets a non-null
     * value.
     */
    private void bindParameters(ParsedSql parsedSql, PreparedStatement pst) throws SQLException {
        for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
            String parameterName = parsedSql.getParameterNames().get(i);

            // JDBC parameter indexes start at 1, so the first name binds at index 1.
            int j = i + 1;

            if ("id".equals(parameterName)) {
                pst.setLong(j, authorityId);
                continue;
            }

            if ("roleId".equals(parameterName)) {
                pst.setLong(j, roleId);
                continue;
            }

            if ("menuId".equals(parameterName)) {
                pst.setLong(j, menuId);
            }
        }
    }
}
