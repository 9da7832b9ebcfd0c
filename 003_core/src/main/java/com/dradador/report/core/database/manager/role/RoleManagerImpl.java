/*
 * Reads and writes roles, and the links between users and roles, over JDBC using the tables
 * BASK_REPORT_ROLE and BASK_REPORT_USER_ROLE. Each method gets its own connection from JdbcUtils,
 * closes it in a finally block, and wraps any exception in BaskException. The paged searches build
 * a filter from the non-blank fields of a sample object, using named parameters such as :name.
 * They parse that SQL with NamedSQLUtils and bind each value by the position of its name in the
 * parsed list. They then fill the page with one page of rows and run a second count query over the
 * same filter to get the total. A user-role link holds the user's account string in USER_ID_ and
 * the role's numeric id in ROLE_ID_.
 */
package com.dradador.report.core.database.manager.role;

import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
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

public class RoleManagerImpl implements RoleManager {

	/**
	 * Results reach the caller only through the page argument, which receives the rows and the
	 * total count. An id of zero or below, or a blank name or description, adds no filter, and
	 * with no filter at all every role is listed in ID_ order.
	 */
	@Override
	public void getRoles(Role role, Page<Role> page) {
		Connection conn = JdbcUtils.getConnection();
		try {
			String sql = "select ID_, NAME_, ENABLE_, DESC_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_ROLE";
			String where = "";
			// Filters are joined with or, so a role matches when any supplied field matches. For
			// example, id 5 and name "adm" with a blank description give "ID_= :id  or NAME_ like
			// :name ".
			if (role.getId() > 0) {
				where += "ID_= :id ";
			}
			if (StringUtils.isNotBlank(role.getName())) {
				if (StringUtils.isNotBlank(where)) {
					where += " or ";
				}
				where += "NAME_ like :name ";
			}
			if (StringUtils.isNotBlank(role.getDesc())) {
				if (StringUtils.isNotBlank(where)) {
					where += " or ";
				}
				where += "DESC_ like :desc ";
			}
			// The where keyword is added only once the clause is known to be non-empty, so with no
			// filter the plain select remains.
			if (StringUtils.isNotBlank(where)) {
				where = " where " + where;
			}

			// The order by is placed before the paging wrapper, so the page is cut from rows
			// sorted by ID_, starting at getStartRow with getPageSize rows.
			ParsedSql parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(sql + where + " ORDER BY ID_", page.getStartRow(), page.getPageSize()));
			PreparedStatement ps = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			// The i-th name in the parsed list is bound at JDBC index i + 1. Name and description
			// are wrapped in % for a substring match, so "adm" becomes "%adm%".
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("id".equals(key)) {
					ps.setLong(i + 1, role.getId());
				}
				if ("name".equals(key)) {
					ps.setString(i + 1, "%" + role.getName() + "%");
				}
				if ("desc".equals(key)) {
					ps.setString(i + 1, "%" + role.getDesc() + "%");
				}
			}

			List<Role> datas = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Role r = new Role();
				r.setId(rs.getLong(1));
				r.setName(rs.getString(2));
				r.setEnable(rs.getBoolean(3));
				r.setDesc(rs.getString(4));
				r.setCreateDate(rs.getTimestamp(5));
				r.setUpdateDate(rs.getTimestamp(6));
				datas.add(r);
			}
			JdbcUtils.closeResultSet(rs);
			page.setData(datas);

			// The count query reuses the filter without the order by or paging, so its total
			// covers all matches and not just this page. It is parsed again, so its parameter list
			// is rebuilt and bound the same way.
			parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(sql + where));
			PreparedStatement countPs = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("id".equals(key)) {
					countPs.setLong(i + 1, role.getId());
				}
				if ("name".equals(key)) {
					countPs.setString(i + 1, "%" + role.getName() + "%");
				}
				if ("desc".equals(key)) {
					countPs.setString(i + 1, "%" + role.getDesc() + "%");
				}
			}

			rs = countPs.executeQuery();
			// If the count returns no row, the page's total is left unchanged.
			if (rs.next()) {
				page.setTotalRows(rs.getLong(1));
			}
			JdbcUtils.closeStatement(countPs);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Returns the id and name of each role linked to the account, and an empty list when there are
	 * none. Because of the left join, a link whose role row is gone still gives an entry, with a
	 * null name.
	 */
	@Override
	public List<Role> getUserRoles(String id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT BASK_REPORT_USER_ROLE.ROLE_ID_, BASK_REPORT_ROLE.NAME_ FROM BASK_REPORT_USER_ROLE " +
					" left join BASK_REPORT_ROLE on BASK_REPORT_USER_ROLE.ROLE_ID_=BASK_REPORT_ROLE.ID_ WHERE BASK_REPORT_USER_ROLE.USER_ID_=?");

			ps.setString(1, id);
			List<Role> roles = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Role r = new Role();
				r.setId(rs.getLong(1));
				r.setName(rs.getString(2));
				roles.add(r);
			}
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
			return roles;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Pages through users not linked to roleId, optionally narrowed by account or username joined
	 * with or. Only account and username are filled on each user.
	 */
	@Override
	public void getUnSelectUsers(User user, Page<User> page, long roleId) {
		Connection conn = JdbcUtils.getConnection();
		try {
			String sql = "select BASK_REPORT_USER.ACCOUNT_, BASK_REPORT_USER.USERNAME_ from BASK_REPORT_USER";

			String where = "";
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

			// The parentheses keep the or-joined filters inside the and that follows, and ( 1=1 )
			// keeps that and complete when there is no filter. For example, username "li" alone
			// yields "... ROLE_ID_ = :roleId) and  ( BASK_REPORT_USER.USERNAME_ like :username )
			// ".
			if (StringUtils.isNotBlank(where)) {
				where = " ( " + where + ") ";
			} else {
				where = " ( 1=1 ) ";
			}

			where = " WHERE BASK_REPORT_USER.ACCOUNT_ not in (select BASK_REPORT_USER_ROLE.USER_ID_ from BASK_REPORT_USER_ROLE WHERE BASK_REPORT_USER_ROLE.ROLE_ID_ = :roleId) and " + where;

			ParsedSql parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(sql + where + " ORDER BY BASK_REPORT_USER.ACCOUNT_", page.getStartRow(), page.getPageSize()));
			PreparedStatement ps = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			// roleId is bound as a long and the like patterns as strings, each at the index of its
			// name in the parsed list.
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("roleId".equals(key)) {
					ps.setLong(i + 1, roleId);
				}
				if ("account".equals(key)) {
					ps.setString(i + 1, "%" + user.getAccount() + "%");
				}
				if ("username".equals(key)) {
					ps.setString(i + 1, "%" + user.getUsername() + "%");
				}

			}

			List<User> datas = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				User r = new User();
				r.setAccount(rs.getString(1));
				r.setUsername(rs.getString(2));
				datas.add(r);
			}
			JdbcUtils.closeResultSet(rs);

			page.setData(datas);

			// The same filter without paging gives the total number of unlinked matching users.
			parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(sql + where));
			PreparedStatement countPs = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("roleId".equals(key)) {
					countPs.setLong(i + 1, roleId);
				}
				if ("account".equals(key)) {
					countPs.setString(i + 1, "%" + user.getAccount() + "%");
				}
				if ("username".equals(key)) {
					countPs.setString(i + 1, "%" + user.getUsername() + "%");
				}

			}

			rs = countPs.executeQuery();
			if (rs.next()) {
				page.setTotalRows(rs.getLong(1));
			}
			JdbcUtils.closeStatement(countPs);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Lists the account and username of every user linked to the role, without paging. Because of
	 * the left join, a link whose account has no user row still gives a User with both fields
	 * null.
	 */
	@Override
	public List<User> getRoleUsers(long id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("select BASK_REPORT_USER.ACCOUNT_, BASK_REPORT_USER.USERNAME_ from BASK_REPORT_USER_ROLE " +
					"left join BASK_REPORT_USER on BASK_REPORT_USER_ROLE.USER_ID_=BASK_REPORT_USER.ACCOUNT_ " +
					"WHERE BASK_REPORT_USER_ROLE.ROLE_ID_=?");
			List<User> datas = new ArrayList<>();
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				User r = new User();
				r.setAccount(rs.getString(1));
				r.setUsername(rs.getString(2));
				datas.add(r);
			}
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
			return datas;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Stamps both dates and takes a new id from IDGenerator, writing all three into the passed
	 * role before the insert, so afterwards the caller's object carries the stored values. ENABLE_
	 * is not in the column list, so a new row gets whatever the table supplies for it.
	 */
	@Override
	public void insertRole(Role role) {
		Connection conn = JdbcUtils.getConnection();
		try {
			// The two dates come from separate clock reads, so they can differ by a few
			// milliseconds.
			role.setCreateDate(new java.sql.Timestamp(System.currentTimeMillis()));
			role.setUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));

			long value = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_ROLE);
			role.setId(value);

			PreparedStatement ps = conn.prepareStatement("insert into BASK_REPORT_ROLE (ID_, NAME_, DESC_, CREATE_DATE_, UPDATE_DATE_) values (?, ?, ?,?,?)");
			ps.setLong(1, role.getId());
			ps.setString(2, role.getName());
			ps.setString(3, role.getDesc());
			ps.setTimestamp(4, new java.sql.Timestamp(role.getCreateDate().getTime()));
			ps.setTimestamp(5, new java.sql.Timestamp(role.getUpdateDate().getTime()));
			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Rewrites name, enable flag and description of the row with the role's id, and stamps an
	 * update date that is also set on the object. Every field is written as given, including
	 * nulls, and an id that matches no row changes nothing and raises no error.
	 */
	@Override
	public void updateRole(Role role) {
		Connection conn = JdbcUtils.getConnection();
		try {
			role.setUpdateDate(new java.sql.Timestamp(System.currentTimeMillis()));

			PreparedStatement ps = conn.prepareStatement("update BASK_REPORT_ROLE set NAME_=?, ENABLE_=?, DESC_=?, UPDATE_DATE_=? where ID_=?");
			ps.setString(1, role.getName());
			ps.setBoolean(2, role.isEnable());
			ps.setString(3, role.getDesc());
			ps.setTimestamp(4, new java.sql.Timestamp(role.getUpdateDate().getTime()));
			ps.setLong(5, role.getId());
			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Deletes only the role row; its links in BASK_REPORT_USER_ROLE are removed separately by
	 * removeRoleUsers. A null id fails while unboxing in setLong and surfaces as BaskException.
	 */
	@Override
	public void deleteRole(Long id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("delete FROM BASK_REPORT_ROLE where ID_=?");
			ps.setLong(1, id);
			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Inserts one link under a fresh id from IDGenerator. Nothing here checks for an existing
	 * identical link, so two calls store two rows unless the table rejects the second.
	 */
	@Override
	public void addUserRole(String account, long id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("insert into BASK_REPORT_USER_ROLE (ID_, USER_ID_, ROLE_ID_) values(?, ?,?)");

			long value = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_USERROLE);
			ps.setLong(1, value);
			ps.setString(2, account);
			ps.setLong(3, id);
			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Deletes every link between this account and this role; when nothing matches, nothing
	 * changes.
	 */
	@Override
	public void removeUserRole(String account, long roleId) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("delete from BASK_REPORT_USER_ROLE where USER_ID_=? and ROLE_ID_=?");
			ps.setString(1, account);
			ps.setLong(2, roleId);

			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Changes only the flag and the update date and leaves name and description untouched, whereas
	 * updateRole rewrites them as well.
	 */
	@Override
	public void enable(Long id, boolean enable) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("update BASK_REPORT_ROLE set ENABLE_=?, UPDATE_DATE_=? " +
					" where ID_=?");

			ps.setBoolean(1, enable);
			ps.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
			ps.setLong(3, id);

			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Pages through roles not linked to userAccount, optionally filtered by name, and fills only
	 * id and name. The account string is bound to :userId and compared with USER_ID_ in the
	 * subquery. A blank name gives the filter ( 1=1 ), so every unlinked role is returned.
	 */
	@Override
	public void getUnSelectRoles(Role role, Page<Role> page, String userAccount) {
		Connection conn = JdbcUtils.getConnection();
		try {
			String sql = "select BASK_REPORT_ROLE.ID_, BASK_REPORT_ROLE.NAME_ from BASK_REPORT_ROLE";

			String where = "";
			if (StringUtils.isNotBlank(role.getName())) {
				if (StringUtils.isNotBlank(where)) {
					where += " or ";
				}
				where += "BASK_REPORT_ROLE.NAME_ like :name ";
			}
			if (StringUtils.isNotBlank(where)) {
				where = " ( " + where + ") ";
			} else {
				where = " ( 1=1 ) ";
			}

			where = " WHERE BASK_REPORT_ROLE.ID_ not in (select BASK_REPORT_USER_ROLE.ROLE_ID_ from BASK_REPORT_USER_ROLE where BASK_REPORT_USER_ROLE.USER_ID_= :userId ) and " + where;

			ParsedSql parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getPageSql(sql + where + " ORDER BY BASK_REPORT_ROLE.ID_", page.getStartRow(), page.getPageSize()));
			PreparedStatement ps = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("userId".equals(key)) {
					ps.setString(i + 1, userAccount);
				}
				if ("name".equals(key)) {
					ps.setString(i + 1, "%" + role.getName() + "%");
				}
			}

			List<Role> datas = new ArrayList<>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Role r = new Role();
				r.setId(rs.getLong(1));
				r.setName(rs.getString(2));
				datas.add(r);
			}
			JdbcUtils.closeResultSet(rs);
			page.setData(datas);

			// The count query repeats the subquery and name filter without paging, so the total
			// covers every unlinked matching role.
			parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getCountSql(sql + where));
			PreparedStatement countPs = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
			for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
				String key = parsedSql.getParameterNames().get(i);

				if ("userId".equals(key)) {
					countPs.setString(i + 1, userAccount);
				}
				if ("name".equals(key)) {
					countPs.setString(i + 1, "%" + role.getName() + "%");
				}
			}
			rs = countPs.executeQuery();
			if (rs.next()) {
				page.setTotalRows(rs.getLong(1));
			}
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(countPs);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Removes every role link of one account and leaves the role rows in place.
	 */
	@Override
	public void removeUserRoles(String userAccount) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("delete from BASK_REPORT_USER_ROLE where USER_ID_=?");

			ps.setString(1, userAccount);

			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Removes every user link of one role and leaves the role row in place; deleteRole does not do
	 * this itself.
	 */
	@Override
	public void removeRoleUsers(long id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("delete from BASK_REPORT_USER_ROLE where ROLE_ID_=?");

			ps.setLong(1, id);

			ps.executeUpdate();

			JdbcUtils.closeStatement(ps);
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * Returns the role with all six columns filled, or null when no row has that id.
	 */
	@Override
	public Role getRole(Long id) {
		Connection conn = JdbcUtils.getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("select ID_, NAME_, ENABLE_, DESC_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_ROLE WHERE ID_=?");
			ps.setLong(1, id);
			Role role = null;
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				role = new Role();
				role.setId(rs.getLong(1));
				role.setName(rs.getString(2));
				role.setEnable(rs.getBoolean(3));
				role.setDesc(rs.getString(4));
				role.setCreateDate(rs.getTimestamp(5));
				role.setUpdateDate(rs.getTimestamp(6));
			}
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
			return role;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}
}
