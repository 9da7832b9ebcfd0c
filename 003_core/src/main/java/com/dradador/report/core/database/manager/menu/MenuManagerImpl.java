/*
 * Reads and writes rows of BASK_REPORT_MENU over JDBC. Each method takes its own connection from
 * JdbcUtils and closes it in finally. A BaskException passes through unchanged, and any other
 * failure is wrapped in one. The listing methods build trees by recursing into getMenus(long) for
 * every row they read. Insert and update stamp dates onto the caller's Menu before writing. Delete
 * refuses a menu that still has children.
 */
package com.dradador.report.core.database.manager.menu;

import com.dradador.report.core.database.model.Menu;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MenuManagerImpl implements MenuManager {

	/**
	 * Parent id that marks top-level menus. It is unboxed and widened to long when passed to
	 * getMenus(long).
	 */
	private static Integer rootId = 0;

	@Override
	public Menu get(long id) {
		// Returns null when no row has this id. DESC_ is not in the select list, so desc is left
		// unset on the returned Menu.
		Menu menu = null;
		Connection connection = JdbcUtils.getConnection();
		try {
			PreparedStatement pstmt = connection.prepareStatement(
					"select ID_, NAME_, PARENT_ID_, PATH_, TARGET_, ORDER_NUM_, TYPE_, ICON_, COLLAPSED_ICON_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_MENU where ID_=?");

			pstmt.setLong(1, id);

			ResultSet rs = pstmt.executeQuery();

			if (rs.next()) {
				menu = new Menu();
				menu.setId(rs.getLong(1));
				menu.setName(rs.getString(2));
				menu.setParentId(rs.getLong(3));
				menu.setPath(rs.getString(4));
				menu.setTarget(rs.getString(5));
				menu.setOrderNum(rs.getInt(6));
				menu.setType(rs.getString(7));
				menu.setIcon(rs.getString(8));
				menu.setCollapsedIcon(rs.getString(9));
				menu.setCreateDate(rs.getTimestamp(10));
				menu.setUpdateDate(rs.getTimestamp(11));
			}

			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstmt);

			return menu;
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

	@Override
	public List<Menu> getMenus() {
		try {
			// Returns the whole tree: the menus with PARENT_ID_ = 0, each filled with its
			// descendants.
			return getMenus(rootId);
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		}
	}

	@Override
	public List<Menu> getMenus(long parentId) {
		// Builds a subtree depth-first, with siblings sorted by ORDER_NUM_. Each recursive call
		// opens its own connection while this one and its result set stay open, so every level of
		// nesting holds one more connection. Recursion ends at a menu with no child rows.
		Connection connection = JdbcUtils.getConnection();
		try {
			PreparedStatement pstmt = connection.prepareStatement(
					"select ID_, NAME_, PARENT_ID_, PATH_, TARGET_, ORDER_NUM_, TYPE_, ICON_, COLLAPSED_ICON_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_MENU where PARENT_ID_=? order by ORDER_NUM_ asc");

			List<Menu> menus = new ArrayList<Menu>();

			pstmt.setLong(1, parentId);

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				Menu menu = new Menu();
				menu.setId(rs.getLong(1));
				menu.setName(rs.getString(2));
				menu.setParentId(rs.getLong(3));
				menu.setPath(rs.getString(4));
				menu.setTarget(rs.getString(5));
				menu.setOrderNum(rs.getInt(6));
				menu.setType(rs.getString(7));
				menu.setIcon(rs.getString(8));
				menu.setCollapsedIcon(rs.getString(9));
				menu.setCreateDate(rs.getTimestamp(10));
				menu.setUpdateDate(rs.getTimestamp(11));

				// Children are loaded before the menu is added, so every returned menu carries its
				// full subtree. A leaf gets an empty list.
				menu.setChildren(getMenus(menu.getId()));

				menus.add(menu);
			}

			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstmt);

			return menus;
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

	@Override
	public void insert(Menu menu) {
		Connection connection = JdbcUtils.getConnection();

		try {
			// The timestamps are written back onto the caller's Menu. The clock is read twice, so
			// the two values can differ by a millisecond.
			menu.setCreateDate(new Timestamp(System.currentTimeMillis()));
			menu.setUpdateDate(new Timestamp(System.currentTimeMillis()));

			PreparedStatement pstmt = connection.prepareStatement(
					"insert into BASK_REPORT_MENU (ID_, NAME_, PARENT_ID_, PATH_, TARGET_, DESC_, ICON_, COLLAPSED_ICON_, ORDER_NUM_, TYPE_, CREATE_DATE_, UPDATE_DATE_) values (?, ?, ?, ?, ?, ?,?,?,?,?,?, ?)");

			// The id comes from IDGenerator, not from the database. It is set on menu so the
			// caller sees the new id once insert returns.
			long id = IDGenerator.getInstance().nextId(IDType.BASK_REPORT_MENU);

			menu.setId(id);

			pstmt.setLong(1, id);

			pstmt.setString(2, menu.getName());
			pstmt.setLong(3, menu.getParentId());
			pstmt.setString(4, menu.getPath());
			pstmt.setString(5, menu.getTarget());
			pstmt.setString(6, menu.getDesc());
			pstmt.setString(7, menu.getIcon());
			pstmt.setString(8, menu.getCollapsedIcon());
			pstmt.setInt(9, menu.getOrderNum());
			pstmt.setString(10, menu.getType());
			pstmt.setTimestamp(11, new Timestamp(menu.getCreateDate().getTime()));
			pstmt.setTimestamp(12, new Timestamp(menu.getUpdateDate().getTime()));

			pstmt.executeUpdate();

			JdbcUtils.closeStatement(pstmt);
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}

	}

	@Override
	public void update(Menu menu) {

		Connection connection = JdbcUtils.getConnection();

		try {
			// Only UPDATE_DATE_ is refreshed. CREATE_DATE_ is not in the statement and keeps its
			// stored value.
			menu.setUpdateDate(new Timestamp(System.currentTimeMillis()));

			PreparedStatement pstmt = connection.prepareStatement(
					"update BASK_REPORT_MENU set NAME_=?, PARENT_ID_=?, PATH_=?, TARGET_=?, DESC_=?, ICON_=?, COLLAPSED_ICON_=?, ORDER_NUM_=?, TYPE_=?, UPDATE_DATE_=? where ID_=?");

			pstmt.setString(1, menu.getName());
			pstmt.setLong(2, menu.getParentId());
			pstmt.setString(3, menu.getPath());
			pstmt.setString(4, menu.getTarget());
			pstmt.setString(5, menu.getDesc());
			pstmt.setString(6, menu.getIcon());
			pstmt.setString(7, menu.getCollapsedIcon());
			pstmt.setInt(8, menu.getOrderNum());
			pstmt.setString(9, menu.getType());
			pstmt.setTimestamp(10, new Timestamp(menu.getUpdateDate().getTime()));
			// Every listed column is overwritten from menu, so string fields left null on menu
			// become NULL in the row.
			pstmt.setLong(11, menu.getId());

			pstmt.executeUpdate();

			JdbcUtils.closeStatement(pstmt);
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

	@Override
	public void delete(long id) {
		Connection connection = JdbcUtils.getConnection();

		try {
			// A menu that still has child rows cannot be deleted, so a branch must be removed from
			// the leaves up.
			PreparedStatement pstmt = connection
					.prepareStatement("select count(*) RECORD_COUNT_ FROM BASK_REPORT_MENU where PARENT_ID_=?");

			pstmt.setLong(1, id);

			ResultSet rs = pstmt.executeQuery();

			long count = 0;

			if (rs.next()) {
				count = rs.getLong(1);
			}

			JdbcUtils.closeResultSet(rs);

			if (count > 0) {
				// This BaskException passes through the first catch unchanged, and finally still
				// closes the connection.
				throw new BaskException("请先删除子节点的资源对象");
			}

			pstmt = connection.prepareStatement("delete FROM BASK_REPORT_MENU where ID_=?");

			pstmt.setLong(1, id);

			pstmt.executeUpdate();

			JdbcUtils.closeStatement(pstmt);
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

	/**
	 * Not declared in MenuManager, so callers need a MenuManagerImpl reference. Only ORDER_NUM_
	 * and UPDATE_DATE_ change, and every row in the batch shares one update timestamp.
	 */
	public void updateResourceOrder(List<Menu> resourceOrders) {
		Connection connection = JdbcUtils.getConnection();

		try {
			Timestamp updateDate = new Timestamp(System.currentTimeMillis());

			PreparedStatement pstmt = connection
					.prepareStatement("update BASK_REPORT_MENU set ORDER_NUM_=?, UPDATE_DATE_=? where ID_=?");

			for (Menu m : resourceOrders) {
				pstmt.setInt(1, m.getOrderNum());
				pstmt.setTimestamp(2, updateDate);
				pstmt.setLong(3, m.getId());

				pstmt.addBatch();
			}

			// Sends all queued updates in one batch. An empty list queues nothing.
			pstmt.executeBatch();

			JdbcUtils.closeStatement(pstmt);
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

	@Override
	public List<Menu> getMenus(String type) {
		// TYPE_ filters only the first level. Children come from getMenus(long) by parent id with
		// no type check, so a nested menu of this type whose parent also matches appears both at
		// the top and under its parent.
		Connection connection = JdbcUtils.getConnection();
		try {
			PreparedStatement pstmt = connection.prepareStatement(
					"select ID_, NAME_, PARENT_ID_, PATH_, TARGET_, ORDER_NUM_, TYPE_, ICON_, COLLAPSED_ICON_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_MENU where TYPE_=? order by ORDER_NUM_ asc");

			List<Menu> menus = new ArrayList<Menu>();

			pstmt.setString(1, type);

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				Menu menu = new Menu();
				menu.setId(rs.getLong(1));
				menu.setName(rs.getString(2));
				menu.setParentId(rs.getLong(3));
				menu.setPath(rs.getString(4));
				menu.setTarget(rs.getString(5));
				menu.setOrderNum(rs.getInt(6));
				menu.setType(rs.getString(7));
				menu.setIcon(rs.getString(8));
				menu.setCollapsedIcon(rs.getString(9));
				menu.setCreateDate(rs.getTimestamp(10));
				menu.setUpdateDate(rs.getTimestamp(11));

				menu.setChildren(getMenus(menu.getId()));

				menus.add(menu);
			}

			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstmt);

			return menus;
		} catch (BaskException e) {
			throw e;
		} catch (Exception e) {
			throw new BaskException(e);
		} finally {
			JdbcUtils.closeConnection(connection);
		}
	}

}
