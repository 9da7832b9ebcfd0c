/*
 * Menu storage operations: fetch by id, list by type or parent or as a whole tree, insert, update,
 * delete. ins holds one shared MenuManagerImpl.
 */
package com.dradador.report.core.database.manager.menu;

import com.dradador.report.core.database.model.Menu;

import java.util.List;

public interface MenuManager {

	MenuManager ins = new MenuManagerImpl();

	Menu get(long id);

	List<Menu> getMenus(String type);

	List<Menu> getMenus();

	void delete(long id);

	void update(Menu menu);

	void insert(Menu menu);

	List<Menu> getMenus(long parentId);
}
