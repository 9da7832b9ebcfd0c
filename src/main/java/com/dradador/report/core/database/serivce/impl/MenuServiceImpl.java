package com.dradador.report.core.database.serivce.impl;

import com.dradador.report.core.database.manager.menu.MenuManager;
import com.dradador.report.core.database.model.Menu;
import com.dradador.report.core.database.serivce.MenuService;

import java.util.List;

public class MenuServiceImpl implements MenuService {

    @Override
    public Menu get(long id) {
        return MenuManager.ins.get(id);
    }

    @Override
    public List<Menu> getMenus() {
        return MenuManager.ins.getMenus();
    }

    @Override
    public List<Menu> getMenus(String parentId) {
        return MenuManager.ins.getMenus(Long.parseLong(parentId));
    }

    @Override
    public List<Menu> getMenus(long parentId) {
        return MenuManager.ins.getMenus(parentId);
    }

    @Override
    public void delete(long id) {
        MenuManager.ins.delete(id);
    }

    @Override
    public void update(Menu menu) {
        MenuManager.ins.update(menu);
    }

    @Override
    public void insert(Menu menu) {
        MenuManager.ins.insert(menu);
    }
}
