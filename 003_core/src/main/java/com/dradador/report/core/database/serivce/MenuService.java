/*
 * Declares menu reads and edits by id. Child menus can be looked up by a parent id given either as
 * a String or as a long. The shared instance ins is a MenuServiceImpl.
 */
package com.dradador.report.core.database.serivce;

import com.dradador.report.core.database.model.Menu;
import com.dradador.report.core.database.serivce.impl.MenuServiceImpl;

import java.util.List;

public interface MenuService {

    MenuService ins = new MenuServiceImpl();

    Menu get(long id);

    List<Menu> getMenus();

    List<Menu> getMenus(String parentId);

    List<Menu> getMenus(long parentId);

    void delete(long id);

    void update(Menu menu);

    void insert(Menu menu);


}
