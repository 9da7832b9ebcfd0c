/*
 * Serves the menu administration requests. It builds the menu tree a logged-in user may see, lists
 * roles with a flag for whether each already holds a given menu, saves role grants, and inserts,
 * updates or removes menus. Menus come from MenuService, and access decisions go through
 * AuthenticationManager, using an authority map fetched once per request and looked up by menu
 * path, or by "package.<id>" for package menus. When MenuUtils resolves a menu's path to a
 * deployment, each saved grant or revocation also adds or deletes a matching file permission for
 * the role. Results go back as JSON through the base handler.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.admin.vo.RoleVO;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.database.manager.authority.AuthorityManager;
import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.menu.MenuManager;
import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.model.Menu;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.model.Role;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.serivce.AuthorityService;
import com.dradador.report.core.database.serivce.MenuService;
import com.dradador.report.core.database.serivce.RoleService;
import com.dradador.report.core.database.util.IDGenerator;
import com.dradador.report.core.database.util.IDType;
import com.dradador.report.core.util.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;

public class MenuServletHandler extends BaseServletHandler {
    public static final String URL = "/menu";

    /**
     * Builds the authority lookup key from the menu path, or from type and id for package menus,
     * lower-cased; e.g. a package menu with id 12 gives "package.12".
     */
    private String resolveAuthPath(Menu menu) {
        String path = menu.getPath();
        if ("package".equals(menu.getType())) {
            path = menu.getType() + "." + menu.getId();
        }
        return path.toLowerCase();
    }

    /**
     * A top-level menu is kept only if decideMenu allows it, and a kept menu's children are then
     * pruned in place, so a denied parent hides its whole subtree.
     */
    public void loadMenus(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User loginUser = SecurityUtils.getLoginUser(request);
        Map<String, List<Authority>> menuAuthoritys = AuthenticationManager.getAuthoritys();
        List<Menu> unauthMenus = MenuService.ins.getMenus();
        List<Menu> authMenus = new ArrayList<>();
        for (Menu menu : unauthMenus) {
            if (AuthenticationManager.decideMenu(loginUser, menu, AuthenticationManager.getAuthoritys(resolveAuthPath(menu), menuAuthoritys))) {
                authMenus.add(menu);
                filterChildMenus(loginUser, menu, menuAuthoritys);
            }
        }
        // Runs after filtering because filterChildMenus has already stripped the "baskreport/"
        // prefix from parent paths, so only the remaining paths get the relative prefix.
        adjustMenuPaths(authMenus);
        writeObjectToJson(response, authMenus);
    }

    /**
     * Walks the tree depth-first and changes menus in place, prefixing "../" to any path still
     * starting with "baskreport"; e.g. "baskreport/v?file=5" becomes "../baskreport/v?file=5".
     */
    private void adjustMenuPaths(List<Menu> authMenus) {
        List<Menu> result = new ArrayList<>();
        for (Menu menu : authMenus) {
            if (menu.getChildren() != null && menu.getChildren().size() > 0) {
                adjustMenuPaths(menu.getChildren());
            }
            if (StringUtils.isNotBlank(menu.getPath()) && menu.getPath().startsWith("baskreport")) {
                menu.setPath("../" + menu.getPath());
            }
            result.add(menu);
        }
    }

    /**
     * Replaces the parent's children with only those that pass decideMenu, skipping blank-path
     * children without a check. It still recurses into a denied child's children, although that
     * child is not kept. Afterwards a parent path starting with "baskreport/" loses the prefix,
     * e.g. "baskreport/x.html" becomes "x.html".
     */
    private void filterChildMenus(User loginUser, Menu parent, Map<String, List<Authority>> menuAuthoritys) {
        List<Menu> resultMenus = new ArrayList<>();
        List<Menu> authMenus = parent.getChildren();
        for (Menu menu : authMenus) {
            if (StringUtils.isBlank(menu.getPath())) {
                continue;
            }
            if (AuthenticationManager.decideMenu(loginUser, menu, AuthenticationManager.getAuthoritys(resolveAuthPath(menu), menuAuthoritys))) {
                resultMenus.add(menu);
            }
            if (menu.getChildren() != null && menu.getChildren().size() > 0) {
                filterChildMenus(loginUser, menu, menuAuthoritys);
            }
        }

        parent.setChildren(resultMenus);
        if (StringUtils.isNotEmpty(parent.getPath()) && parent.getPath().startsWith("baskreport/")) {
            parent.setPath(parent.getPath().substring("baskreport/".length()));
        }
    }

    /**
     * Returns every menu without any per-user authority check.
     */
    public void load(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<Menu> menus = MenuService.ins.getMenus();
        writeObjectToJson(response, menus);
    }

    /**
     * Pages through roles, optionally filtered by name, and marks each one with whether it holds
     * authority on the menu; pageNumber, pageSize and menuId must be numeric or parsing throws.
     */
    public void roles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String pageNumber = request.getParameter("pageNumber");
        String pageSize = request.getParameter("pageSize");

        Page page = new Page(Integer.parseInt(pageNumber), Integer.parseInt(pageSize));

        String strMenuId = request.getParameter("menuId");
        long menuId = Long.parseLong(strMenuId);
        Menu menu = MenuService.ins.get(menuId);
        if (menu == null) {
            // An unknown menu id returns the page as built, before any role query runs.
            writeObjectToJson(response, page);
            return;
        }

        String name = request.getParameter("roleName");

        Role parameter = new Role();
        if (StringUtils.isNotBlank(name)) {
            parameter.setName(name);
        }

        RoleService.ins.getRoles(parameter, page);

        List<Role> roles = page.getData();
        Iterator<Role> it = roles.iterator();

        String menuPath = null;
        Map<String, List<Authority>> transformedAuthorities = AuthenticationManager.getAuthoritys();

        List<RoleVO> roleVos = new ArrayList<>();
        // Built like resolveAuthPath but not lower-cased, so the map lookup uses the path's stored
        // case.
        menuPath = menu.getPath();
        if ("package".equals(menu.getType())) {
            menuPath = menu.getType() + "." + menu.getId();
        }
        List<Authority> authorities = transformedAuthorities.get(menuPath);

        while (it.hasNext()) {
            Role role = it.next();
            RoleVO vo = new RoleVO();
            // BeanUtils takes the destination first, copying the role's matching properties into
            // the VO.
            BeanUtils.copyProperties(vo, role);

            boolean b = false;

            // When no authorities exist for the path, every role stays unselected.
            if (null != authorities) {
                b = AuthenticationManager.decideUrl(((long) role.getId()), menuPath, authorities);
            }

            vo.setSelect(b);

            roleVos.add(vo);
        }

        page.setData(roleVos);

        writeObjectToJson(response, page);
    }

    /**
     * Expects "roles" as a JSON array of RoleVO objects carrying select flags, plus a numeric
     * "menuId"; the operator name comes from the login session.
     */
    @Transactional
    @AdminAuthorization
    public void saveAuths(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String rolesJson = request.getParameter("roles");
        String strMenuId = request.getParameter("menuId");
        Long menuId = Long.parseLong(strMenuId);
        List<RoleVO> vos = getObjectMapper().readValue(rolesJson, new TypeReference<List<RoleVO>>() {
        });

        applyRoleAuthorities(SecurityUtils.getLoginUsername(request), menuId, vos);
    }

    /**
     * Reconciles each role against its stored authority. An unselected role with no row and a
     * selected role with a row are left unchanged, so sending the same list again does nothing. A
     * selected role with no row gets a new authority with auth 1. A row whose role is now
     * unselected is deleted. The matching file permission follows whenever the menu maps to a
     * deployment.
     */
    private void applyRoleAuthorities(String operator, long menuId, List<RoleVO> roleVos) {
        for (RoleVO vo : roleVos) {
            Authority oldAuthority = AuthorityManager.ins.get(menuId, vo.getId());
            Long deployId = null;

            // Menu and deployment id depend only on menuId, yet they are looked up again for every
            // role.
            Menu menu = MenuManager.ins.get(menuId);

            deployId = MenuUtils.getDeployId(menu.getPath());

            String targetId = String.valueOf(vo.getId());
            if (oldAuthority == null) {
                if (vo.isSelect()) {
                    Authority auth = new Authority();

                    auth.setId(IDGenerator.getInstance().nextId(IDType.BASK_REPORT_AUTHORITY));
                    auth.setRoleId(vo.getId());
                    auth.setMenuId(menuId);
                    auth.setAuth(1);

                    AuthorityManager.ins.add(auth);

                    if (deployId != null) {
                        AuthorityService.ins.assignFileAuth(operator, targetId, UserType.role, deployId);
                    }
                }
            } else if (!vo.isSelect()) {
                AuthorityManager.ins.delete(oldAuthority.getId());

                if (deployId != null) {
                    FileDeployManager.ins.deleteAuth(deployId, targetId, UserType.role);
                }
            }
        }
    }

    /**
     * Parses the "resource" JSON into a Menu, inserts it, logs the operation and echoes the menu
     * back.
     */
    @Transactional
    @AdminAuthorization
    public void insert(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String resourceJson = request.getParameter("resource");
        Menu menu = getObjectMapper().readValue(resourceJson, Menu.class);

        MenuService.ins.insert(menu);
        SystemLogUtils.addOperationLog(Module.menu.name(), "add", menu.getId(),
	    		"新增菜单[" + menu.getName() + "[" + menu.getId() + "]]");

        writeObjectToJson(response, menu);
    }

    /**
     * Same flow as insert, but passes the parsed menu to MenuService.update.
     */
    @Transactional
    @AdminAuthorization
    public void update(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String resourceJson = request.getParameter("resource");
        Menu menu = getObjectMapper().readValue(resourceJson, Menu.class);

        MenuService.ins.update(menu);
        SystemLogUtils.addOperationLog(Module.menu.name(), "update", menu.getId(),
	    		"更新菜单[" + menu.getName() + "[" + menu.getId() + "]]");

        writeObjectToJson(response, menu);
    }

    @Transactional
    @AdminAuthorization
    public void remove(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Failures in lookup, deletion or logging are caught and reported as success false with
        // the exception message, so the caller always receives a JSON map.
        Map<String, Object> map = new HashMap<>();

        try {
            String strMenuId = request.getParameter("id");

            // Fetched before deletion so the log entry can still carry the menu's name and id.
            Menu menu = MenuManager.ins.get(Long.parseLong(strMenuId));
            MenuService.ins.delete(Long.parseLong(strMenuId));
            SystemLogUtils.addOperationLog(Module.menu.name(), "remove", menu.getId(),
    	    		"删除菜单[" + menu.getName() + "(" + menu.getId() + ")]");
            map.put("success", true);
        } catch (Exception e) {
            map.put("success", false);
            map.put("msg", "删除菜单错误,错误信息:" + e.getMessage());
        }

        writeObjectToJson(response, map);
    }

    @Override
    public String url() {
        return URL;
    }
}
